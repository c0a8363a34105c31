/*
 * Parent-first class loader. loadClass asks the parent first, and only when that fails do
 * findClass and findResource walk the added loaders in the order they were added, returning the
 * first hit.
 */
package de.pridanex.core.db;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassLoader, der nach dem Parent die hinzugefügten ClassLoader (der Plugins) befragt
 */
public class MyClassLoader extends ClassLoader {

	private List<ClassLoader> classLoaders = new ArrayList<ClassLoader>();

	public MyClassLoader(ClassLoader parent) {
		super(parent);
	}

	public void addClassLoader(ClassLoader classLoader) {
		classLoaders.add(classLoader);
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		for (ClassLoader classLoader : classLoaders) {
			try {
				// The class is defined by whichever added loader finds it, not by this loader.
				return classLoader.loadClass(name);
			} catch (ClassNotFoundException e) {
				// nächsten versuchen
			}
		}
		// Thrown only after every added loader has failed; with no added loaders, every lookup the
		// parent cannot serve ends here.
		throw new ClassNotFoundException(name);
	}

	@Override
	protected URL findResource(String name) {
		for (ClassLoader classLoader : classLoaders) {
			URL url = classLoader.getResource(name);
			if (url != null) {
				return url;
			}
		}
		return null;
	}
}
