package com.cytania.reader.xmp;

/**
 * Category of an XMP property: internal properties are set by applications from the
 * resource, external ones by users.
 */
public final class Category {
    public static final Category INTERNAL = new Category("internal");
    public static final Category EXTERNAL = new Category("external");

    private final String name;

    /**
     * Private, so INTERNAL and EXTERNAL are the only instances and compare by identity.
     */
    private Category(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
