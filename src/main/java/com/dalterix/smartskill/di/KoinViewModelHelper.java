/*
 * Hands out a lazy ViewModel whose instance Koin creates but the owner's ViewModel store keeps.
 */
package com.dalterix.smartskill.di;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import org.koin.java.standalone.KoinJavaComponent;

import kotlin.Lazy;
import kotlin.LazyKt;

public class KoinViewModelHelper {
    public static <T extends ViewModel> Lazy<T> injectViewModel(Class<T> type, ViewModelStoreOwner owner) {
        // Nothing runs until getValue. Then the provider returns the owner's stored instance for
        // the class, or calls the factory once to make it.
        return LazyKt.lazy(() -> new ViewModelProvider(owner, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <V extends ViewModel> V create(@NonNull Class<V> modelClass) {
                return KoinJavaComponent.get(modelClass);
            }
        }).get(type));
    }
}
