/*
 * Holds one named entry with a kind byte, text data, a flag and an optional byte payload; copy
 * builds a new Item with its own clone of bytes and shares the immutable strings.
 */
package com.dortevo.cards;

public final class Item {

    public String name = null;
    public byte kind = 0;
    public String data = null;
    public boolean flag = false;
    public byte[] bytes = null;

    public Item copy() {

        Item item = new Item();
        item.name = name;
        item.kind = kind;
        item.flag = flag;
        item.data = data;
        if (bytes != null) {
            item.bytes = bytes.clone();
        }
        return item;
    }

    /**
     * Joins the two parts with " » ". For example, setPair("a", "") stores "a » ", and because
     * split drops trailing empty strings, getSecond then returns "".
     */
    public void setPair(String first, String second) {
        data = first+" \u00BB "+second;
    }

    /**
     * Throws if data is null; if the first part itself contains the separator, only the text
     * before its first occurrence is returned.
     */
    public String getFirst() {
        return data.split(" \u00BB ")[0];
    }

    public String getSecond() {
        String[] splited = data.split(" \u00BB ");
        return splited.length > 1 ? splited[1] : "";
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
