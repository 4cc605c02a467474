/*
 * Gathers per-installation facts once and caches them in a lazily created singleton. The first
 * getInstance(Context) picks app-specific external storage when it is mounted, or internal storage
 * otherwise. It creates the six working subdirectories, empties tempfiles, and reads or creates a
 * UUID installation file. It also records the app version name, OS release, model, manufacturer
 * and whether the screen size class makes this a phone or a tablet. The no-argument getInstance
 * returns whatever was created, and the getters expose the cached values.
 */
package com.p3c.arat.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class SystemInformation {
	enum DeviceType {
		phone, tablet
	}
	// Singleton
	private static SystemInformation instance = null;
	/**
	 * Only the first successful call uses its context; later calls return the cached instance and
	 * ignore the argument. A constructor failure propagates as RuntimeException and leaves
	 * instance null, so the next call tries again.
	 */
	static public SystemInformation getInstance(Context context) throws RuntimeException {
        if ( instance == null )
        {
        	instance = new SystemInformation(context);
        }
        return instance;
    }
	/**
	 * Returns null until getInstance(Context) has succeeded once.
	 */
	static public SystemInformation getInstance() {
       return instance;
    }
	
	//
	// Attributes
	//
	private final String installationFileName = "installation";
	
	final private String usecasesDirName = "usecases";
	final private String testfilesDirName = "testfiles";
	final private String tempfilesDirName = "tempfiles";
	final private String resultsDirName = "results";
	final private String statefilesDirName = "statefiles";
	final private String stacktracesDirName = "stacktraces";
	
	private File baseDir = null;
	private File usecasesDir = null;
	private File testfilesDir = null;
	private File tempfilesDir = null;
	private File resultsDir = null;
	private File statefilesDir = null;
	private File stacktracesDir = null;
	
	private String installationId = null;
	private String versionName = null;
	/**
	 * The constructor always reassigns this from the screen layout.
	 */
	private DeviceType deviceType = DeviceType.tablet;
	private String model = null;
	private String osVersion = null;
	private String manufacturer = null;
	private boolean installationCreated = false;
	
	//
	// Getters
	//
	File getUsecasesDir() {
		return usecasesDir;
	}

	File getTestfilesDir() {
		return testfilesDir;
	}

	File getResultsDir() {
		return resultsDir;
	}
	
	
    public File getStacktracesDir() {
		return stacktracesDir;
	}

	boolean hasTestfile(String testfileName)
	{
		// True when a file or directory of that name exists under testfilesDir.
		return (new File(testfilesDir, testfileName).exists());
	}

	String getInstallationId() {
		return installationId;
	}

	String getVersionName() {
		return versionName;
	}

	String getDeviceTypeName() {
		return deviceType.name();
	}

	String getModel() {
		return model;
	}

	String getOsVersion() {
		return osVersion;
	}

	String getManufacturer() {
		return manufacturer;
	}

	//
	// Helpers
	//
	void deleteRecursively(File baseDir) 
	{
		if (baseDir.exists())
		{
			// Empties the directory depth-first, clearing each subdirectory before deleting it,
			// but leaves baseDir itself in place.
			for (File child : baseDir.listFiles())
	    	 {
				if (child.isDirectory())
				{
					deleteRecursively(child);
				}
				child.delete();
	    	 }

		}
	}

	/**
	 * Descends into every subdirectory but deletes only entries whose name ends with ending. A
	 * matching subdirectory is removed only if it is empty by then, because File.delete does not
	 * remove non-empty directories. A null ending deletes everything, like the one-argument form.
	 */
	void deleteRecursively(File baseDir, String ending) 
	{
		if (baseDir.exists())
		{
			for (File child : baseDir.listFiles())
	    	 {
				if (child.isDirectory())
				{
					deleteRecursively(child, ending);
				}

				if(ending!=null)
				{
					if( child.getName().endsWith(ending))
							child.delete();
				}else{
					child.delete();
				}
	    	 }

		}
	}
	//
	// Constructor
	//
	private SystemInformation(Context context) throws RuntimeException {
		// First we create the app-specific directory where all persistent data is stored
		 String state = Environment.getExternalStorageState();
		 if (Environment.MEDIA_MOUNTED.equals(state)) {
		     // external storage
		     baseDir = context.getExternalFilesDir(null);
		 } else {
		     // internal storage
			 baseDir = context.getFilesDir();
		 }
		 // mkdirs creates any missing parents; the subdirectories below can use mkdir because
		 // baseDir now exists.
		 if(!baseDir.exists())
		 {
			 baseDir.mkdirs();
		 }
		 // Create directories that may not exist
		 usecasesDir = new File(baseDir, usecasesDirName);
		 if(!usecasesDir.exists())
		 {
			 usecasesDir.mkdir();
		 }
		 testfilesDir = new File(baseDir, testfilesDirName);
		 if(!testfilesDir.exists())
		 {
			 testfilesDir.mkdir();
		 }
		 tempfilesDir = new File(baseDir, tempfilesDirName);
		 if(!tempfilesDir.exists())
		 {
			 tempfilesDir.mkdir();
		 }
		 else
		 {
			 // Leftover temporary files from earlier runs are wiped each time the singleton is
			 // built.
			 deleteRecursively(tempfilesDir);
		 }
		 resultsDir = new File(baseDir, resultsDirName);
		 if(!resultsDir.exists())
		 {
			 resultsDir.mkdir();
		 }
		 statefilesDir = new File(baseDir, statefilesDirName);
		 if(!statefilesDir.exists())
		 {
			 statefilesDir.mkdir();
		 }
		 stacktracesDir = new File(baseDir, stacktracesDirName);
		 if(!stacktracesDir.exists())
		 {
			 stacktracesDir.mkdir();
		 }
		 // 'installation' is a file within baseDir
		 //
		 // Then the installation id is read from a file in this directory
		 //
		if (installationId == null) {
		        File installation = new File(baseDir, installationFileName);
		        try {
		            // A missing file marks a first run: a fresh random UUID is written and
		            // installationCreated is set. The id is then read back from the file, so later
		            // runs get the same id.
		            if (!installation.exists()) {
		            	installationCreated = true;
		                writeUuidFile(installation);
		            }
		            installationId = readFile(installation);
		        } catch (Exception e) {
		            throw new RuntimeException(e);
		        }
		}
		
		if( versionName == null ) {
			try {
				// Looks up this app's own package with flags 0 to get its versionName.
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
			} catch(PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		if(osVersion == null) {
			osVersion = Build.VERSION.RELEASE;
		}
		if(model == null) {
			model = Build.MODEL;
		}
		if(manufacturer == null){
			manufacturer = Build.MANUFACTURER;
		}
		
        // Masks screenLayout down to its size class: LARGE or XLARGE counts as tablet, and any
        // other class, including undefined, counts as phone.
        boolean isXLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean isLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        if(!isXLarge && !isLarge) {
        	deviceType = DeviceType.phone;
        }
        else {
        	deviceType = DeviceType.tablet;
        }
	}

	 private static String readFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		// Reads the whole file into a buffer sized by its length and decodes it with the platform
		// default charset.
		byte[] bytes = new byte[(int)f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	 }
	 
	 private static void writeUuidFile(File installation) throws IOException {
		 FileOutputStream out = new FileOutputStream(installation);
		 // Writes the 36-character textual UUID with no newline, so readFile returns exactly that
		 // string.
		 String id = UUID.randomUUID().toString();
		 out.write(id.getBytes());
		 out.close();
	 }

}
