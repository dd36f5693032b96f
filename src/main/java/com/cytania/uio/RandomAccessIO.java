package com.cytania.uio;

/**
 * Random access that reads and writes.
 */
public interface RandomAccessIO extends RandomAccessInput, RandomAccessOutput {
}
