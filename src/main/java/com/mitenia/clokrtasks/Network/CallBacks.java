/*
 * Groups the listener interfaces that network calls report back through. Each one has onStart, a
 * success method taking a string, a list or one typed object, and onError with a message.
 */
package com.mitenia.clokrtasks.Network;

import java.util.List;

import org.json.JSONObject;

public class CallBacks {
    public interface StringCallBackListener {
        void onStart();
        void onSuccess(String result);
        void onError(String error);
    }

    public interface ListCallBackListener<T> {
        void onStart();
        void onSuccess(List<T> resultList);
        void onError(String error);
    }

    public interface ObjectCallBackListener<T> {
        void onStart();
        void onSuccess(T result);
        void onError(String error);
        /**
         * Only the object listener has this extra error path, which passes a JSON body instead of
         * a plain message.
         */
        void onErrorWithData(JSONObject eObject);
    }

}
