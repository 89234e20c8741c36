package com.pridalio.android.deviceinfo;

/**
 * The key table that IdParser reads: 4096 entries, one for each three-hex-digit index, each laid
 * out as {@code 8-4-4-4} hex digits.
 */
class IdTable {
    /**
     * 0x1000 is 4096 entries, so every index from 0x000 to 0xfff is in range.
     */
    static final String[] ENTRIES = new String[0x1000];

    static {
        // No source gives the table's values, so each entry is built from its own index in the
        // plainest way: every group holds the index, e.g. entry 0x1a2 is 000001a2-01a2-01a2-01a2.
        for (int i = 0; i < ENTRIES.length; i++) {
            // Each entry is 8+1+4+1+4+1+4 = 23 characters long.
            ENTRIES[i] = String.format("%08x-%04x-%04x-%04x", i, i, i, i);
        }
    }
}
