package ValdeRo;

class BlockBuffer
{
    private int   bufferLimit = 0;
    public  short codeLengths[ ] = new short[38];
    public  short codeIndex[  ] = new short[128];
    public  BlockNode blockLists[ ] = new BlockNode[38];
    public  MemoryBuffer buffer;
    private BlockStorage storage;
    public  long  position;
    public  BufferPointer headCursor;
    public  BufferPointer tailCursor;
    public  BufferPointer freeCursor;
    public  BufferPointer endCursor;
    /**
     * Initializes the block buffer with a reference to the data storage
     */
    public BlockBuffer(BlockStorage storage)
    {
        this.storage = storage;
    }
    /**
     * Resets the buffer
     */
    private void reset()
    {
        if (bufferLimit > 0)
        {
            bufferLimit = 0;
            if (buffer != null)
            {
                buffer = null;
            }
        }
    }
    /**
     * Returns the size in bytes of the given number of 12-byte words
     */
    private long blockBytes(int size)
    {
        return 0xffffffffL & (8 * size + 4 * size);
    }
    /**
     * Returns the part of a block beyond the requested size class
     * to the free lists
     */
    private void copyBlock(BufferPointer address, int block1, int block2)
    {
        int length = codeLengths[block1] - codeLengths[block2];
        BufferPointer newAddress = address.copy();
        newAddress.setPosition(
            (int) (address.position() + blockBytes(codeLengths[block2]))
        );

        int index = (int) codeIndex[length - 1];
        int blockLen;

        if (codeLengths[index] != length)
        {
            index--;
            blockLen = (int) codeLengths[index];
            blockLists[index].push(
                newAddress, blockLen
            );
            newAddress.move(
                (int) blockBytes(blockLen)
            );
            length -= blockLen;
        }

        blockLists[codeIndex[length - 1]].push(
            newAddress, length
        );
    }
    /**
     * Cost function for scheduling the compaction of the buffer
     */
    public long cost()
    {
        long seekCost = bufferLimit
            - (endCursor.offset - freeCursor.offset)
            - (tailCursor.offset - storage.base.offset);

        for (long i = 0; i < 38; i++)
        {
            seekCost -= 12 *
                codeLengths[(int) i] * blockLists[(int) i].value();
        }

        return seekCost;
    }
    /**
     * Merges adjacent free blocks and redistributes them over the
     * block lists
     */
    private void flush()
    {
        BlockHeader currStart = buffer.firstHeader();
        BlockHeader currEnd;

        if (freeCursor.position() != endCursor.position())
        {
            freeCursor.fill((char) 0);
        }

        currEnd = new BlockHeader(currStart.buffer, currStart.offset);
        currEnd.setNext((BlockNode) null);

        BlockHeader extEnd;

        for (int size = 0; size < 38; size++)
        {
            /*
             * Iterate through all blocks matching this size until empty
             */
            while (blockLists[size].hasBlocks())
            {
                /* Pop a block off the list for this size */
                extEnd = BufferPointer.asHeader(blockLists[size].pop()
                );
                if (extEnd.length() == 0) continue;
                do
                {
                    /*
                     * Check whether the block that follows is flagged as
                     * free. If so, add its length to this block and clear
                     * the length of the following block
                     */
                    int  extStart = extEnd.offset;
                    BlockHeader nxtStart = new BlockHeader(extEnd.buffer,
                        (int) (extStart + 12 * extEnd.length()));

                    if ((nxtStart.value() & 0xffffL) != 0xffffL) break;

                    extEnd.setLength(
                        extEnd.length() + nxtStart.length()
                    );
                    nxtStart.setLength(0L);
                }
                while (true);
                /*
                 * Chain the merged block after the previous one
                 */
                currEnd.append(extEnd);
                currEnd = new BlockHeader(extEnd.buffer, extEnd.offset);
            }
        }
        /*
         * Scan through the merged blocks:
         *  1. Any block larger than 128 is cut into 128-word blocks
         *  2. Any block whose length is not a size class is split
         *     and both parts go to their lists
         */
        while (currStart.hasBlocks())
        {   /* Extract the head of the next block */
            extEnd = BufferPointer.asHeader(
                currStart.pop()
            );
            int blockLength = (int) extEnd.length();
            if (blockLength == 0) continue;
            /* Break up large blocks */
            while (blockLength > 128)
            {
                /*
                 * While 'blockLength' > 128, add a 128-word block to the
                 * last list and continue with the remainder
                 */
                this.blockLists[37].push(
                    BlockHeader.headerPointer(extEnd
                    ), 128
                );
                blockLength -= 128;
                extEnd = new BlockHeader(
                    extEnd.buffer, extEnd.advance(128)
                );
            }
            /*
             * If the length is not a size class, split off the
             * remainder into the list for its own length
             */
            int idx = (int) codeIndex[blockLength - 1];
            if (codeLengths[idx] != blockLength)
            {
                int blockLen = blockLength - codeLengths[--idx];
                BlockHeader chunkEnd =
                    new BlockHeader(extEnd.buffer, extEnd.offset)
                ;
                chunkEnd.advance(
                    blockLength - blockLen
                );
                blockLists[blockLen - 1].push(
                    BlockNode.nodePointer(
                        chunkEnd
                    ), blockLen
                );
            }
            /* Insert block into the list for its size class */
            blockLists[idx].push(
                BlockNode.nodePointer(extEnd
                ), codeLengths[idx]);
        }

        position = 8192L;
    }
    /**
     * Creates the block lists and places the cursors inside the
     * allocated buffer
     */
    public void init()
    {
        for (int i = 0; i < blockLists.length; i++)
        {
            blockLists[i] = new BlockNode();
        }

        storage.base = headCursor.copy();
        endCursor = new BufferPointer(
            buffer, headCursor.position() + bufferLimit
        );

        int blocksRemaining = bufferLimit / 8;
        blocksRemaining /= 12;
        blocksRemaining *= 7;

        int addressOffset = 12 * blocksRemaining;
        tailCursor = new BufferPointer(
            buffer, endCursor.position() - addressOffset
        );

        freeCursor = tailCursor
            .copy();

        position = 0L;
    }
    /**
     * Allocates a buffer of the given number of megabytes
     */
    public boolean allocate(int memoryAlloc)
    {
        int memoryLen = (memoryAlloc << 20);
        /* Did we allocate memory already? */
        boolean isAllocated;
        if (bufferLimit == memoryLen)
        {
            isAllocated = true;
        }
        else
        {
            /* Reset the current buffer */
            reset();
            /* Allocate the new buffer */
            this.buffer = new MemoryBuffer(memoryLen);
            /* Update reference to the raw buffer */
            this.headCursor =
                new BufferPointer(
                    buffer, MemoryBuffer.BASE
                );
            this.bufferLimit = memoryLen;

            isAllocated = true;
        }

        return isAllocated;
    }
    /**
     * Finds a block for the given size class, compacting the buffer,
     * splitting a larger block or taking space below the tail cursor
     */
    private BufferPointer findFreeBlock(int blockSize)
    {
        BufferPointer mem_candidates = null;
        int currentBlock = blockSize;
        /*
         * Compact buffer to try and obtain free memory
         */
        if (position == 0L)
        {
            flush();
            /*
             * Do we have blocks with this size?
             */
            if (blockLists[currentBlock].hasBlocks()
               )
            {
                mem_candidates = blockLists[currentBlock]
                    .pop();
                return mem_candidates;
            }
        }
        /*
         * Scan for a larger block (if no exact match)
         */
        do
        {
            currentBlock++;
            if (currentBlock == 38)
            {
             /*
              * Take the block from below the tail cursor if
              * enough space is left above the storage base
              */
                position -= 1L;
                int allocationSize
                    = (int) blockBytes(codeLengths[blockSize]);

                if (tailCursor.position()
                   - storage.base.position() > allocationSize)
                {
                    tailCursor.move(-allocationSize);
                    return tailCursor.copy();
                }

                return null;
            }
        }
        while (
            !blockLists[(int) currentBlock].hasBlocks());
        /*
         * A larger block was found: take it and return the
         * part beyond the requested size to the lists
         */
        mem_candidates =
            blockLists[currentBlock].pop();
        copyBlock(mem_candidates,
            currentBlock, blockSize
        );
    /* Return memory candidates */
        return mem_candidates;
    }
    /**
     * Takes a block for the given size from its list, from the free
     * area, or from a larger block
     */
    public BufferPointer takeCode(int blockSize)
    {
        BufferPointer mem_candidates;
        int code = blockSize - 1;

        code = (int) codeIndex[code];
        /*
         * There is a block for this size
         */
        if (blockLists[code].hasBlocks())
        {
            mem_candidates =
                blockLists[code].pop();
        }
        /*
         * Nope, no block for this size.
         */
        else
        {   /* Take the block from the free area if it fits */
            mem_candidates =
                freeCursor.copy();

            freeCursor.move(
                (int) blockBytes(codeLengths[code])
            );

            boolean isSeq = (freeCursor.position() <= endCursor.position());
            if (!isSeq)
            {
                freeCursor.move(-(int)
                    blockBytes(codeLengths[code])
                );

                mem_candidates = findFreeBlock(code
                    );
            }
        }

        return mem_candidates;
    }

    public BufferPointer takeFirstFree(
    ) {
        BufferPointer mem_candidates;

        if (endCursor.position() != freeCursor.position())
        {
            endCursor.move(-12);
            mem_candidates = endCursor.copy()
                ;
        }
        /*
         * No single-word space left at the end, so the
         * block lists must be searched
         */
        else
        {   boolean isEmpty
                = (!blockLists[0].hasBlocks());
            mem_candidates = isEmpty
                ? findFreeBlock(0)
                : blockLists[0].pop();
        }

        return mem_candidates;
    }
    /**
     * Copies the contents of a buffer block
     */
    private void copyWords(
        BufferPointer front, BufferPointer back, int blockSize)
    {
        MemoryBuffer buffer = back.buffer;
        int idx     = front.offset;
        int byteCursor = back.offset;

        do
        {
            buffer.putWord(
                idx + 0, buffer.getWord(
                    byteCursor + 0));

            buffer.putWord(
                idx + 4, buffer.getWord(
                    byteCursor + 4));

            buffer.putWord(
                idx + 8, buffer.getWord(
                    byteCursor + 8));

            idx     += 12;
            byteCursor += 12;
        }
        while (--blockSize != 0);
    }
    /**
     * Moves a block into a block one word longer when that length
     * belongs to another size class
     */
    public BufferPointer moveBlock(BufferPointer blockCursor, int blockSize)
    {
        BufferPointer freeBlock;

        int idx = codeIndex[blockSize - 1];
        int eof  = blockSize + 1;
        /*
         * Old index is the same as the new index, no need
         * to requisition
         */
        if (idx == codeIndex[blockSize - 1 + 1]
           )
        {
            freeBlock = blockCursor;
        }
        /*
         * Old index is not the same as the new index.
         * Let's find the correct freeBlock
         */
        else
        {
            freeBlock = takeCode(eof);
            if (freeBlock != null)
            {
                copyWords(freeBlock,
                    blockCursor, blockSize);

                blockLists[idx].push(
                    blockCursor, blockSize);
            }
        }

        return freeBlock;
    }
    /**
     * Shrinks a block of size X to size Y, either by moving it into a
     * listed block of size Y or by returning its tail to the lists
     */
    public BufferPointer swapBlock(BufferPointer blockCursor, int blockSizeX, int blockSizeY)
    {
        BufferPointer freeBlock;
        /* Calculate block positions from block size/length */
        int codeX = codeIndex[blockSizeX - 1];
        int codeY = codeIndex[blockSizeY - 1];
        /*
         * Return current cursor if no exchange is needed
         */
        if (codeX == codeY)
        {
            freeBlock = blockCursor;
        }
        /*
         * Swapping Y for X ...
         */
        else
        {
            /* Is there an available swapped block? */
            if (blockLists[codeY].hasBlocks())
            {   /* Get an address from the list */
                freeBlock =
                    blockLists[codeY].pop();
                /* Copy words from X to Y */
                copyWords(freeBlock,
                    blockCursor, blockSizeY);
                /* Reclaim our old X block */
                blockLists[codeX].push(
                    blockCursor, codeLengths[codeX]);
            }
            /*
             * Swapped block is not available. Keep the block and
             * return its unused tail to the lists
             */
            else
            {
                freeBlock = blockCursor;

                copyBlock(blockCursor,
                    codeX, codeY);
            }
        }
        /* return the free block */
        return freeBlock;
    }
    /**
     * Returns a block to the list for its size
     */
    public void storeCode(BufferPointer blockCursor, int blockSize)
    {
        int code = blockSize - 1;
        code = codeIndex[code];

        blockLists[code].push(
            blockCursor, codeLengths[code]);
    }
    /**
     * Releases a single-word block. A block at the tail cursor is
     * flagged and the tail cursor moves past it
     */
    public void releaseBlock(BufferPointer blockCursor)
    {
        if (blockCursor.offset != tailCursor.offset)
        {
            blockLists[0].push(
                blockCursor, 1);
        }
        else
        {
            blockCursor.buffer.putWord(blockCursor.offset, 0xffffffffL);
            tailCursor.move(12);
        }
    }
    /**
     * Moves the tail cursor past the blocks there that are flagged as
     * free, then drops the cleared entries from the block lists
     */
    public void relinkLists(
    ) {
        int dispatched[] = new int[38];

        BlockNode pendingList;
        while (((pendingList = BufferPointer.asNode(
                        tailCursor.copy(
                        ))).value() & 0xffffL) == 0xffffL)
        {
            BlockHeader deallocQueue = BufferPointer.asHeader(
                BlockNode.nodePointer(pendingList
                ));

            BlockHeader fwdQueue = new BlockHeader(
                deallocQueue.buffer, deallocQueue.offset
            );

            fwdQueue.advance((int)
                fwdQueue.length());

            tailCursor.setPosition(
                fwdQueue.offset);

            dispatched[codeIndex[(int)
                (deallocQueue.length() - 1)]]++;

            deallocQueue.setValue(0L);
        }

        int idx = 0;

        do
        {
            BlockNode currentQueue
                = blockLists[(int) idx];

            while (dispatched[(int) idx] != 0)
            {
                while (currentQueue.next().value() == 0L)
                {
                    currentQueue.removeNext();

                    blockLists[(int) idx].setValue(
                        blockLists[(int) idx].value() - 1);
                    dispatched[(int) idx]--;
                    if (dispatched[(int) idx] == 0) break;
                }

                currentQueue = currentQueue.next();
            }
            idx++;
        }
        while (idx < 38);
    }
    /**
     * Moves a block near the tail cursor into the first listed free
     * block of its size, if that one lies at or after it
     */
    public BufferPointer shiftBlock(BufferPointer blockCursor, int blockSize)
    {
        BufferPointer freeBlock;

        int key = codeIndex[blockSize - 1];

        if ((blockCursor.offset <= tailCursor.offset + 16384)
           && (blockCursor.offset <= blockLists[(int) key].next().offset))
        {
            freeBlock =
                blockLists[(int) key].pop();
    /*
     * Copy the words from the old block to the new one
     */
            copyWords(freeBlock, blockCursor, blockSize);

            int freeBlockLen = codeLengths[
                (int) key];

            if (blockCursor.offset != tailCursor.offset)
            {
                blockLists[(int) key].push(
                    blockCursor, freeBlockLen);
            }
            else
            {
                tailCursor.move((int)
                    blockBytes(freeBlockLen));
            }
        }
        /* Block is not shiftable. Return current fixed address */
        else
        {
            freeBlock  = blockCursor;
        }

        return freeBlock;
    }
}
