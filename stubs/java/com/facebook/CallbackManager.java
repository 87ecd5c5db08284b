// Stand-in for Facebook's SDK CallbackManager: the stand-in's sign-in opens no screen, so no
// result comes back through it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the SDK's manager returns true for results it handles.
                    return false;
                }
            };
        }
    }
}
