/*
 * Chainable wrapper over a SharedPreferences editor: put, remove and clear queue changes on one
 * editor, and isValid applies them; if creating the editor throws, editor stays null and every
 * method turns into a no-op.
 */
package com.peldedex.adcode;

public class PreferencesEditor implements AdBuilderProvider.Builder {
    public android.content.SharedPreferences preferences;
    public android.content.SharedPreferences.Editor editor;

    public PreferencesEditor(android.content.SharedPreferences sharedPreferences) {
        try {
            this.preferences = sharedPreferences;
            this.editor = sharedPreferences.edit();
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean isValid() {
        try {
            if(editor != null) {
                // apply writes the queued changes to memory at once and to disk in the background,
                // then true is returned; changes queued by the other methods take effect only
                // here.
                editor.apply();
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public AdBuilderProvider.Builder addEntry(String key, String value) {
        try {
            if(editor != null) {
                editor.putString(key, value);
            }
        } catch (Throwable e) {
        }
        return this;
    }

    /**
     * Drops the key's entry.
     */
    @Override
    public AdBuilderProvider.Builder addKey(String key) {
        try {
            if(editor != null) {
                editor.remove(key);
            }
        } catch (Throwable e) {
        }
        return this;
    }

    @Override
    public AdBuilderProvider.Builder clear() {
        try {
            if(editor != null) {
                editor.clear();
            }
        } catch (Throwable e) {
        }
        return this;
    }
}
