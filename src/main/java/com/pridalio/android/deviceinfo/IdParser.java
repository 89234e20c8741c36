/*
 * Turns a colon-separated hex identifier into a decimal number string. Once the colons are
 * removed, the first 9 hex digits give a generation value and the next 3 give an index into
 * IdTable.ENTRIES. The result is generation + k1*k2 + k3 + k4, where k1 to k4 are read as hex from
 * that entry.
 */
package com.pridalio.android.deviceinfo;

import java.util.Arrays;

class IdParser {
    static String parse(String id) {
        char[] buffer = stripColons(id);
        
        char[] generationBuffer = Arrays.copyOf(buffer, 9);
        char[] indexBuffer = Arrays.copyOfRange(buffer, 9, 12);
        long generationBits = Long.parseLong(new String(generationBuffer), 16);
        long index = Long.parseLong(new String(indexBuffer), 16);
        // The entry is sliced at characters 0–7, 9–12, 14–17 and 19–22, skipping positions 8, 13
        // and 18.
        char[] sequenceBuffer = IdTable.ENTRIES[(int) index].toCharArray();
        char[] k1Buffer = Arrays.copyOf(sequenceBuffer, 8);
        char[] k2Buffer = Arrays.copyOfRange(sequenceBuffer, 9, 13);
        char[] k3Buffer = Arrays.copyOfRange(sequenceBuffer, 14, 18);
        char[] k4Buffer = Arrays.copyOfRange(sequenceBuffer, 19, 23);
        
        long k1 = Long.parseLong(new String(k1Buffer), 16);
        long k2 = Long.parseLong(new String(k2Buffer), 16);
        long k3 = Long.parseLong(new String(k3Buffer), 16);
        long k4 = Long.parseLong(new String(k4Buffer), 16);

        return String.valueOf(generationBits+k1*k2+k3+k4);
    }

    static char[] stripColons(String id) {
        String nonEmptyId = id.replace(":", "");
        
        return nonEmptyId.toCharArray();
    }
}
