package com.cytania.reader.ps6;

/**
 * Description of an image resource block by its id.
 */
public class IRBMeta {
    int id;

    IRBMeta(int id) {
        this.id = id;
    }

    public static IRBMeta getIrbMeta(int id) {
        return new IRBMeta(id);
    }

    /**
     * @return the id in hexadecimal, e.g. 0x03ED for the resolution info
     */
    public String getShortDescription() {
        // Or-ing 0x10000 forces at least five hex digits, so the last four keep leading zeros:
        // 1005 gives 0x03ED.
        String hex = Integer.toHexString(0x10000 | id).toUpperCase();
        return "0x" + hex.substring(hex.length() - 4);
    }
}
