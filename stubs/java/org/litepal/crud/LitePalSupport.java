// Stand-in for LitePal's model base class: save() stores the object's fields as a new row.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    public boolean save() {
        try {
            return LitePal.save(this);
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
