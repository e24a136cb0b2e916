// Stand-in for the Facebook SDK's CallbackManager (obfuscated name j_2): the stand-in's dialogs answer at once, so no activity result is theirs.
package com.facebook;

import android.content.Intent;

public class j_2 {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static final class b_2 {

        public static j_2 a() {
            return new j_2();
        }
    }
}
