package ValdeRo;

import java.util.concurrent.locks.ReentrantLock;

/** The lock of a cache slot (CacheSlot.lock): who holds it reads or fills the slot's bytes. */
class SlotLock extends ReentrantLock
{
    private static final long serialVersionUID = 1L;
}
