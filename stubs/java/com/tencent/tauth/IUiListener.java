// Stand-in for the QQ Connect SDK's result listener (com.tencent.tauth), which no registry serves.
// onComplete takes the JSONObject the app's listeners are written for.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
