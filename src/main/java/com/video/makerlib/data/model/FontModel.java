package com.video.makerlib.data.model;

import android.graphics.Typeface;

/**
 * A font from assets/app_fonts. Two models are equal when their typefaces are, whatever their
 * names: App.fonts.indexOf(new FontModel(anyName, typeface)) finds a font's index that way.
 */
public class FontModel {
    private final String name;
    private final Typeface typeface;

    public FontModel(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontModel && typeface != null && typeface.equals(((FontModel) o).typeface);
    }

    @Override
    public int hashCode() {
        return typeface == null ? 0 : typeface.hashCode();
    }
}
