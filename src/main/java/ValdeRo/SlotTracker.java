/*
 * Tracks numbered slots as a list of states guarded by one lock. A slot moves from free to
 * released on releaseSlot, and from released to in use when takeReleasedNames reports it.
 * markInUseAsReleased moves it from in use back to released, and acquireSlot moves it from
 * released to free when it reuses it. acquireSlot picks the lowest released index and appends a
 * new slot only when none is released.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

class SlotTracker
{
	private  static int SLOT_FREE = 1;
	private  static int SLOT_IN_USE = 2;
	private  static int SLOT_RELEASED = 3;

	private Object lock = new Object();
	private List<Integer> slots = new ArrayList<Integer>();

	public SlotTracker()
	{
	}

	public ArrayList<String> takeReleasedNames()
	{
		ArrayList<String> names = new ArrayList<String>();

		synchronized (lock)
		{
			for(int i = 0; i < slots.size(); ++i)
			{
				if(slots.get(i) == SLOT_RELEASED)
				{
					names.add(StringUtils.indexName(i));
					slots.set(i, SLOT_IN_USE);
				}
			}
		}

		return names;
	}


	public int acquireSlot()
	{
		synchronized (lock)
		{
			int idx = -1;

			for(int i = 0; i < slots.size(); ++i)
			{
				if(slots.get(i) == SLOT_RELEASED)
				{
					idx = i;
					break;
				}
			}

			if(idx < 0)
			{
				slots.add(SLOT_FREE);
				idx = slots.size() - 1;

			} else
			{
				slots.set(idx, SLOT_FREE);
			}

			return idx;
		}
	}

	public void releaseSlot(int idx) throws SqlException
	{
		synchronized (lock)
		{
			// An index never handed out throws an SqlException; releasing an already released slot
			// is accepted.
			if(idx < 0 || idx >= slots.size())
			{
				throw ErrorBuilder.create(ProtocolCategory.RSB, "Should not happen.");
			}

			slots.set(idx, SLOT_RELEASED);
		}
	}

	public void markInUseAsReleased()
	{
		synchronized (lock)
		{
			for(int i = 0; i < slots.size(); ++i)
			{
				if(slots.get(i) == SLOT_IN_USE)
				{
					slots.set(i, SLOT_RELEASED);
				}
			}
		}
	}

	public void reset()
	{
		synchronized(lock)
		{
			slots = new ArrayList<Integer>();
		}
	}
}
