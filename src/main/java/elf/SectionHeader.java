package elf;

/**
 * The info word (sh_info) of one section header. Entry 0 holds the real program header count
 * when the file header's count is PN_XNUM.
 */
public abstract class SectionHeader {
    public long info;
}
