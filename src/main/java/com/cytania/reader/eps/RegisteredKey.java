/*
 * A VKey that adds itself to EPSConstants.keyTable, mapped to its KeyType, as the last step of
 * each constructor. This way every instance is registered only after its VKey state has been set.
 */
package com.cytania.reader.eps;

class RegisteredKey extends VKey {

    public RegisteredKey(String name, KeyType keyType) {
        super(name, keyType);
        EPSConstants.keyTable.put(this, keyType);
    }

    public RegisteredKey(String name, KeyType val, VKey[] subKeys, int skip) {
        super(name, val, subKeys, skip);
        EPSConstants.keyTable.put(this, val);
    }

    public RegisteredKey(String name, KeyType keyType, VKey subKey) {
        super(name, keyType, subKey);
        EPSConstants.keyTable.put(this, keyType);
    }
}
