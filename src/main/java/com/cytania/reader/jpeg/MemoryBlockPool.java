package com.cytania.reader.jpeg;

import com.cytania.util.Stack;

class MemoryBlockPool {
  Stack freeList = new Stack();
  Stack usedList = new Stack();
  Stack markedBlocks = new Stack();
  
  int blockSize;
  
  public MemoryBlockPool(int blockSize) {
    this.blockSize = blockSize;
  }
  
  /**
   * A block is reused from the free list before a new one is created. Either way it is pushed onto
   * usedList.
   */
  public MemoryBlock getFreeBlock() {
    if (!freeList.isEmpty()) {
      // get free block from list
      return (MemoryBlock)usedList.push(freeList.pop());
    } else {
      // no free blocks in list - create one
      return create();
    }
  }

  protected MemoryBlock create() {
    MemoryBlock tmp = new MemoryBlock(new Object[blockSize]);
    usedList.push(tmp);
    return tmp;
  }

  /**
   * After this call every block that was in use is on freeList and its used flag is false. Blocks
   * handed out earlier must not be used afterwards.
   */
  public void freeBlocks() {
    if (usedList.isEmpty())
      return;
    
    // move blocks that were used during current operation to free list,
    // clearing the mark of marked blocks on the way
    while (!usedList.isEmpty()) {
      MemoryBlock current = (MemoryBlock)usedList.pop();
      // A marked block is cleared and passes through markedBlocks on its way to freeList.
      if (current.used) {
        current.used = false;
        markedBlocks.push(current);
      } else {
        
        // free blocks move to freeList
        freeList.push(current);
      }
      // marked blocks move to freeList as well
      while (!markedBlocks.isEmpty()) {
        freeList.push(markedBlocks.pop());
      }
    }
    
  }
}
