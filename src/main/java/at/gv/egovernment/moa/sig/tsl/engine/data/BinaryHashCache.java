package at.gv.egovernment.moa.sig.tsl.engine.data;

import at.gv.egovernment.moa.sig.tsl.exception.TslInitializationException;
import at.gv.egovernment.moa.sig.tsl.exception.TslProcessingException;

import iaik.utils.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This component implements a hashcache for TSL processing process.
 *
 */

public final class BinaryHashCache {

	private static final Logger log = LoggerFactory.getLogger(BinaryHashCache.class);
		
	private static BinaryHashCache instance = null;
	
	private boolean isInitialized = false;

	/**
	 * Process-wide counter for temporary file names. It is never reset, so it keeps counting
	 * across days.
	 */
	private static int tmpFileCounter = 0;
	
	/**
	 * SimpleDateFormat keeps internal state between calls, so every use goes through getDateTime,
	 * which locks on this object.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * These stay null until initialize runs. new File(null, name) then resolves name relative to
	 * the working directory.
	 */
	private File dir;
	private File dirSubjectDN;
	private File dirTmp;
		
	private BinaryHashCache() {
		
		// Intentionally empty
	}


	/**
	 * Lazily creates the single shared instance. The method is synchronized so concurrent first
	 * calls cannot create two instances.
	 */
	public synchronized static BinaryHashCache getInstance() {
		
		if(BinaryHashCache.instance == null) {	
			BinaryHashCache.instance = new BinaryHashCache();
		}
		return BinaryHashCache.instance;
	}

	
	/**
	 * Creates the hashcache directory structure and cleans up existing cache and temporary files.
	 * 
	 * @param hashCacheDir base directory of the hashcache
	 * @throws TslInitializationException if a directory can not be created
	 */
	public void initialize(String hashCacheDir) throws TslInitializationException {
		
		if(! this.isInitialized) {
			
			dir = new File(hashCacheDir);
			
			// check if directory exists
			if(!dir.exists()) {
				
				// try to create directory
				if (!dir.mkdirs()) {
					
					log.error("Can NOT create HashCache directory:" + dir.getPath() + " for TSL Service.");
					throw new TslInitializationException("Can NOT create HashCache directory");
				}
				log.info("Create HashCache directory:" + dir.getPath() + " for TSL Service.");
			}
			
			
			this.dirSubjectDN = new File(dir, "subjectdn");
			if(!this.dirSubjectDN.exists()) {
				
				// check if subdirectory exits
				if(!this.dirSubjectDN.mkdirs()) {
					
					log.error("Can NOT create certificates cache-directory:" + this.dirSubjectDN.getPath() + " for TSL Service.");
					throw new TslInitializationException("Can NOT create certificates cache-directory");
				}
				log.info("Create certificate cache-directory:" + this.dirSubjectDN.getPath() + " for TSL Service.");
			}
			else {
				
				// certificate directory exits -> clean up
				try
				{
					//delete all cache files in cert hashcache directory
					log.debug("Clean-up certificate hashcache directory ... ");
					
					// listFiles returns null when the path is not a readable directory. The loop
					// then throws NullPointerException, which the catch below turns into a debug
					// message.
					File[] filelist = this.dirSubjectDN.listFiles();
					for (File f : filelist) {
						
						// Per-subject-hash subdirectories are deleted with the certificate files
						// they hold. The result of delete is ignored.
						delete(f);
					}
				}
				catch (NullPointerException e) {
					
					log.debug("no certificate hashcache files deleted, because directory:" + this.dirSubjectDN.getPath() + " is empty.");
				}
				
			}
			
			this.dirTmp = new File(dir, "tmp");
			if(!this.dirTmp.exists()) {
				
				if(!this.dirTmp.mkdirs()) {
					
					log.error("Can NOT create temporary processing-directory:" + this.dirTmp.getPath() + " for TSL Service.");
					throw new TslInitializationException("Can NOT create temporary processing-directory");
				}
				log.info("Create temporary processing-directory:" + this.dirTmp.getPath() + " for TSL Service.");
			}
			else {
				
				// TMP directory exits -> clean up
				try	{
					
					//delete all files in tmp directory
					log.debug("Clean-up TSL temporary processing directory ... ");
					// Same clean-up as for the certificate directory. A null listing ends in the
					// catch below.
					File[] tslfilelist = this.dirTmp.listFiles();
					for (File f : tslfilelist) {
						
						delete(f);
					}
				}
				catch (NullPointerException e) {
					
					log.debug("no temporary TSL files deleted, because directory:" + this.dirTmp.getPath() + " is empty.");
				}
			}
			this.isInitialized = true;
		}
		else log.warn("TSL Service 'BinarayHashCache' is alreay configurated. Reconfiguration is not allowed!");
	}
	
	/**
	 * This function reads a X.509 certificate from certificate cache.
	 * 
	 * @param x509SubjectNameHash SHA-1 Hash of Subj.-DN of certificate
	 * @param certHash 	SHA-1 Hash of a DER-encoded X.509 certificate.
	 * @return binary of X.509 certificate in DER encoding, or null if it is not cached or can not be read
	 */
	public byte[] getCertificateFromCache(String x509SubjectNameHash, byte[] certHash) {
		
		File f = new File(new File(dirSubjectDN, x509SubjectNameHash), Util.toString(certHash, ""));
		if(!f.exists()) {
			
			return null;
		}
		try {
			
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			
			log.error("Can not read certificate from certificate hashcache directory", e);
			return null;
		}
	}
	
	/**
	 * This function stores a complete X.509 certificate in certificate cache,
	 * if it is not already cached.
	 * 
	 * @param x509SubjectNameHash H(X.509 Subject Name)
	 * @param certHash H(X.509 certificate in DER encoding)
	 * @param rawX509Cert binary of X.509 certificate in DER encoding
	 * @throws TslProcessingException if certificates cann't be stored in cache
	 */
	public void addCertificateToCache(String x509SubjectNameHash, String certHash, byte[] rawX509Cert) throws TslProcessingException {
		
		// create cache file
		File dir = new File(dirSubjectDN, x509SubjectNameHash);
		// The layout is one directory per subject-name hash with one file per certificate hash
		// inside it. Certificates with the same subject share a directory.
		if(!dir.exists()) {
			
			if(dir.mkdirs()) {
				
				log.debug("Created: {} created", dir);				
			}
			else{
				
				log.error("Failed to create directory: {}", dir);
				throw new TslProcessingException("Can NOT create new directory in certificate hashcache!");
			}
		}
		File f = new File(dir, certHash);
		// A certificate is written only once per hash pair. An existing file is kept as is and its
		// content is not compared.
		if(f.exists()) {
			
			// certificates already cached
		}
		else {					
			
			FileOutputStream fos = null;
			try {
					
				// os.close flushes the buffer into fos. The finally block closes fos again so the
				// stream is released even when write fails; a second close on a closed
				// FileOutputStream has no effect.
				fos = new FileOutputStream(f);
				OutputStream os = new BufferedOutputStream(fos);
				os.write(rawX509Cert);
				os.close();				
			} catch (IOException e) {
					
				log.error("Can not store certificate into certificate hashcache directory", e);
				throw new TslProcessingException("Can not store certificate into certificate hashcache directory", e);
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						throw new TslProcessingException("Certificate hashcache for TSL service has a general error", e);
					}
			}
		}
	}
	
	/**
	 * 
	 * @return a new, uniquely named temporary file handle in the temporary directory
	 */
	public synchronized File createTemporaryFile() {

		// This returns a handle only, and no file is created on disk. The name has the form "~" +
		// yyyy-MM-dd + "-" + counter + ".tmp", so on one day the calls give "-0", "-1", and so on.
		return new File(this.dirTmp, "~" + getDateTime() + "-" + tmpFileCounter++ + ".tmp");
	}
	
	/**
	 * Creates a file with the given name inside a subdirectory of the same name in the temporary directory.
	 * 
	 * @param fileName name of the file
	 * @return the temporary file
	 * @throws TslProcessingException if the file can not be created
	 */
	public File createTemporaryFile(String fileName) throws TslProcessingException {
		try {
		
			// The file gets its own directory named like the file, e.g. "a.xml" becomes
			// tmp/a.xml/a.xml. A false result of mkdirs is not treated as an error.
			File dir = new File(dirTmp, fileName);
			if(! dir.isDirectory()) {
				
				if(dir.mkdirs()) {
					
					log.trace("Create temporary directory for file:" + fileName);
				}
			}
			
			File f = new File(dir, fileName);
			if(!f.exists()) {
				
				// An existing file is returned as is, with its old content. The boolean result of
				// createNewFile is ignored.
				f.createNewFile();
			}
			
			return f;
			
		}catch (IOException e) {
			
			log.error("Can not create temporary file.", e);
			throw new TslProcessingException("Can not create temporary file", e);
		}		
	}
	
	/**
	 * Null before initialize has run.
	 */
	public File getTempDirectory() {
		
		return this.dirTmp;
	}
	
	/**
	 * Deletes a file, or a directory with all its content.
	 */
	private static void delete(File f) {
		
		File[] content = f.listFiles();
		if(content != null) {
			
			for (File c : content) {
				
				delete(c);
			}
		}
		f.delete();
	}
	
	private static String getDateTime()	{
		
		synchronized (dateFormat) {
			
			return dateFormat.format(new Date());
		}
	}
}
