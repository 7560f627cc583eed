package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The owner's loaders live in a ViewModel of its ViewModelStore, so they survive configuration
 * changes; dump prints the owner and that ViewModel.
 */
public class ComponentLoaderImpl extends ComponentLoaderManager {
	public final LifecycleOwner lifecycleOwner;
	public final LoaderViewModel loaderViewModel;

	public ComponentLoaderImpl(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
		this.lifecycleOwner = lifecycleOwner;
		this.loaderViewModel = new ViewModelProvider(viewModelStore, new ViewModelProvider.NewInstanceFactory()).get(LoaderViewModel.class);
	}

	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.print(prefix);
		writer.print("LoaderManager{owner=");
		writer.print(lifecycleOwner);
		writer.print(", viewModel=");
		writer.print(loaderViewModel);
		writer.println("}");
	}

	public static class LoaderViewModel extends ViewModel {
	}
}
