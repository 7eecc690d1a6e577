/* Replacement for FirebaseUI's FirebaseRecyclerOptions (see FirebaseRecyclerAdapter): a query and its model class. */
package com.firebase.ui.database;

import com.google.firebase.database.Query;

/**
 * Holds the adapter's query and model class; build() accepts neither being set, unlike FirebaseUI.
 */
public class FirebaseRecyclerOptions<T> {
    final Query query;
    final Class<T> modelClass;

    private FirebaseRecyclerOptions(Query query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    public static class Builder<T> {
        private Query query;
        private Class<T> modelClass;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(query, modelClass);
        }
    }
}
