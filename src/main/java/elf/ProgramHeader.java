package elf;

/**
 * One program header entry: segment type, file offset, virtual address and size in memory.
 */
public abstract class ProgramHeader {
    public long type;
    public long offset;
    public long virtualAddress;
    public long memorySize;
}
