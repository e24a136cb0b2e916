/*
 * Static helpers that call account cloud functions through FirebaseCloudFunctions, each posting a
 * small request body and handing the typed response to the caller's callback. Every body carries
 * the current user id from AuthenticationData; get, query and update substitute "New User" when
 * none is stored, while delete refuses to send without one. Responses from getUser and queryUser
 * are parsed as QueryUserResponse parameterised at run time with the account class configured in
 * AppConfig.
 */
package com.jalbevio.commons.account.firebase.firestore;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.jalbevio.commons.server.firebase.FirebaseDataResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public final class FirebaseFirestoreAccountFunctions {

    /**
     * Holds the function's result for one user: an id and the account data, typed by the
     * configured account class.
     */
    public static class QueryUserResponse<T extends AbstractAccountData> {
        public String id;
        public T data;
    }

    private static class GetUserBody {
        public String userId;
        public String queryId;

        public GetUserBody(String userId, String queryId) {
            this.userId = userId;
            this.queryId = queryId;
        }
    }

    private static class DeleteUserBody {
        public String userId;

        public DeleteUserBody(String userId) {
            this.userId = userId;
        }
    }

    private static class QueryUserBody {
        public String userId;
        public String queryKey;
        public String queryValue;
        public String queryOperator;

        /**
         * Parameters put the operator before the value, matching the key, operator, value order
         * that queryUser passes.
         */
        public QueryUserBody(String userId, String queryKey, String queryOperator, String queryValue) {
            this.userId = userId;
            this.queryKey = queryKey;
            this.queryOperator = queryOperator;
            this.queryValue = queryValue;
        }
    }

    private static class UpdateUserBody {
        public String userId;
        public String queryId;
        public Map<String, Object> updateData;

        public UpdateUserBody(String userId, String queryId, Map<String, Object> updateData) {
            this.userId = userId;
            this.queryId = queryId;
            this.updateData = updateData;
        }
    }

    /**
     * Uses the signed-in user's id, so with no stored id this ends in the rejection branch of the
     * overload below.
     */
    public static void deleteUser(FirebaseDataResponse<String> callback) {
        deleteUser(AuthenticationData.getInstance().getUserId(), callback);
    }

    public static void getUser(String queryId, FirebaseDataResponse<QueryUserResponse> callback) {
        String userId = AuthenticationData.getInstance().getUserId();
        // A missing id is sent as the literal placeholder "New User" instead of failing.
        if (userId == null) userId = "New User";

        // Builds QueryUserResponse<account class> so data is parsed as the app's concrete account
        // type rather than the bare generic bound.
        Type dataType = TypeToken.getParameterized(QueryUserResponse.class, AppConfig.getInstance().getAccountClass()).getType();
        FirebaseCloudFunctions.getInstance().postFunction("getUser", new GetUserBody(userId, queryId), dataType, callback);
    }

    public static void queryUser(String queryKey, String queryOperator, String queryValue, FirebaseDataResponse<QueryUserResponse> callback) {
        String userId = AuthenticationData.getInstance().getUserId();
        if (userId == null) userId = "New User";

        Type dataType = TypeToken.getParameterized(QueryUserResponse.class, AppConfig.getInstance().getAccountClass()).getType();
        FirebaseCloudFunctions.getInstance().postFunction("queryUser", new QueryUserBody(userId, queryKey, queryOperator, queryValue), dataType, callback);
    }

    public static void updateUser(String queryId, Map<String, Object> data, FirebaseDataResponse<String> callback) {
        String userId = AuthenticationData.getInstance().getUserId();
        if (userId == null) userId = "New User";

        // The function's result is read as a plain String.
        FirebaseCloudFunctions.getInstance().postFunction("updateUser", new UpdateUserBody(userId, queryId, data), String.class, callback);
    }

    public static void deleteUser(String userId, FirebaseDataResponse<String> callback) {
        if (userId == null) {
            // Rejected locally: the callback runs at once with two nulls and the exception, and no
            // request is posted.
            callback.onResponse(null, null, new IllegalArgumentException("userId == null"));
        } else {
            FirebaseCloudFunctions.getInstance().postFunction("removeUserData", new DeleteUserBody(userId), String.class, callback);
        }
    }
}
