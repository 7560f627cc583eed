/*
 * Abstract entry point for a component loader tied to a lifecycle owner. getInstance requires one
 * object that is both LifecycleOwner and ViewModelStoreOwner and builds a new ComponentLoaderImpl
 * from it and its ViewModelStore on each call.
 */
package app.lifecycle;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ComponentLoaderManager {

	public static <T extends LifecycleOwner & ViewModelStoreOwner> ComponentLoaderManager getInstance(T owner) {
		return new ComponentLoaderImpl(owner, owner.getViewModelStore());
	}

	@Deprecated
	public abstract void dump(String prefix, FileDescriptor fd,
							  PrintWriter writer, String[] args);

}
