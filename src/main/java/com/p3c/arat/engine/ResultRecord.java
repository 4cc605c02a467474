/*
 * Describes one row of the results table. The constants name the database, table, schema version
 * and columns that ResultDbHelper uses, and the fields mirror those columns. A record is either
 * empty from the no-argument constructor, which readResult then fills from a cursor, or built from
 * a sequence result and its usecase before insertion. computeMd5 hashes a stream into a lowercase
 * hex string.
 */
package com.p3c.arat.engine;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

class ResultRecord {
	
	static final String DB_NAME_RESULT = "DB_RESULTS";
	static final String TABLE_NAME_RESULT = "RESULT"; 
	/**
	 * Passed to SQLiteOpenHelper; raising it runs onUpgrade, which drops and recreates the table.
	 */
	static final int VERSION = 1;
	static final String COLUMN_ID = "_id";
	static final String COLUMN_NUMBER = "_number";
	static final String COLUMN_USECASE_NAME = "_usecaseName";
	static final String COLUMN_SEQ_NAME = "_seqName";
	static final String COLUMN_START_TIME = "_startTime";
	static final String COLUMN_STATUS = "_status";
    static final String COLUMN_TASKCOUNT = "_taskCount"; 
    static final String COLUMN_TASKFAILED = "_taskFailed";
    static final String COLUMN_UPLOADED = "_uploaded";
    static final String COLUMN_FILES = "_files";
    static final String COLUMN_MD5 = "_md5";
    static final String COLUMN_PROJECT = "_project";
    static final String COLUMN_CLIENTID = "_clientId";
    static final String COLUMN_COUNTRYSHORT = "_countryShort";
    static final String COLUMN_CAMPAIGN = "_campaign";
    static final String COLUMN_SYSTEMID = "_systemId";
    static final String COLUMN_CLIENTGUID = "_clientGuid";
    static final String COLUMN_FTPUSER = "_ftpUser";
    private long id;
    private int number;
    private long startTime;
    private int taskCount;
    private int taskFailed;
    private String status;
    private String usecaseName;
    private String seqName;
    /**
     * 0 means not yet uploaded. ResultDbHelper counts and selects pending rows by this value, and
     * markUploaded overwrites it.
     */
    private long uploaded;
    private String project;  // from usecase.label
    private String clientId;  // from usecase.semaphore
    private String campaign;  // from usecase.visibleName
    private String systemId;  // from usecase.description
    private String clientGuid;  // from client
    private String countryShort;  // from usecase.defaultValue
    private String files;
    private String md5;
    private String ftpUser;  // from ownername 
    
    /**
     * Starts from the defaults in initialize; readResult then sets every field from a cursor.
     */
    ResultRecord() {
    	initialize();
    }
    
	void setId(long id) {
		this.id = id;
	}

	long getNumber() {
		return number;
	}

	void setNumber(int number) {
		this.number = number;
	}

	long getStartTime() {
		return startTime;
	}

	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	String getStatus() {
		return status;
	}

	void setStatus(String status) {
		this.status = status;
	}

	String getUsecaseName() {
		return usecaseName;
	}

	void setUsecaseName(String usecaseName) {
		this.usecaseName = usecaseName;
	}

	String getSeqName() {
		return seqName;
	}

	void setSeqName(String seqName) {
		this.seqName = seqName;
	}

	long getUploaded() {
		return uploaded;
	}

	void setUploaded(long uploaded) {
		this.uploaded = uploaded;
	}

	String getProject() {
		return project;
	}

	void setProject(String project) {
		this.project = project;
	}

	String getClientId() {
		return clientId;
	}

	long getId() {
		return id;
	}

	void setClientId(String clientId) {
		this.clientId = clientId;
	}

	String getCampaign() {
		return campaign;
	}

	void setCampaign(String campaign) {
		this.campaign = campaign;
	}

	String getSystemId() {
		return systemId;
	}

	void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	String getCountryShort() {
		return countryShort;
	}

	void setCountryShort(String countryShort) {
		this.countryShort = countryShort;
	}

	String getClientGuid() {
		return clientGuid;
	}

	void setClientGuid(String clientGuid) {
		this.clientGuid = clientGuid;
	}

	String getFiles() {
		return files;
	}

	void setFiles(String files) {
		this.files = files;
	}

	String getMd5() {
		return md5;
	}

	void setMd5(String md5) {
		this.md5 = md5;
	}

	String getFtpUser() {
		return ftpUser;
	}

	void setFtpUser(String ftpUser) {
		this.ftpUser = ftpUser;
	}
	
	void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}
	int getTaskCount() {
		return taskCount;
	}

	void setTaskFailed(int taskFailed) {
		this.taskFailed = taskFailed;
	}

	int getTaskFailed() {
		return taskFailed;
	}

	/**
	 * status, names, files, md5 and ftpUser default to empty strings, while the six
	 * usecase-derived fields stay null. Because every column is NOT NULL, those six must be set
	 * before insertResult.
	 */
	private void initialize() {
		id = 0;
		number = 0;
		startTime = 0;
		taskCount = 0;
		taskFailed = 0;
		status = "";
		usecaseName = "";
		seqName  = "";
		uploaded = 0;
		files = "";
		md5 = "";
		ftpUser = "";
		project = null;
		clientId = null;
		countryShort = null;
		campaign = null;
		systemId = null;
		clientGuid = null;
	}
	
	/**
	 * Copies number, start time, status and task counts from the sequence result and the
	 * descriptive fields from the usecase. The id stays 0 until insertResult sets it.
	 */
	ResultRecord(final SequenceResult seqResult,
			final Usecase usecase, 
			final String seqIdStr,
			final String ftpUserPaths) {
		initialize();
    	this.number = seqResult.getNumber();
    	this.startTime = seqResult.getStartTrigger().getTimestamp();
    	this.status = seqResult.getResult().toString();
    	this.taskCount = seqResult.getTotal();
    	this.taskFailed = seqResult.getFailures();
    	this.usecaseName = usecase.getName();
    	this.seqName = seqResult.getStopInfo();
    	this.uploaded = 0;
    	// The seqIdStr argument goes into the files column and ftpUserPaths into the md5 column.
    	this.files = seqIdStr;
    	this.md5 = ftpUserPaths;
    	this.ftpUser = usecase.getOwnerName();
    	this.project = usecase.getLabel();
    	this.clientId = usecase.getSemaphore();
    	this.campaign = usecase.getVisibleName();
    	this.systemId = usecase.getDescription();
    	this.countryShort = usecase.getDefaultValue();
    	// Taken from SystemInformation's installation id rather than from the usecase.
    	this.clientGuid = SystemInformation.getInstance().getInstallationId();
    }
	
	private static char[] hexDigits = "0123456789abcdef".toCharArray();
	
	/**
	 * Reads the stream to its end in chunks of up to 4096 bytes, feeding each chunk to an MD5
	 * digest, then renders the 16-byte hash as 32 hex characters. Any exception inside is printed
	 * and swallowed, which leaves the empty string as the result. The stream is not closed here.
	 */
	static String computeMd5(InputStream inStream) throws IOException {
		String retval = "";
		try {
			byte[] buffer = new byte[4096];
			MessageDigest digester = MessageDigest.getInstance("MD5");
			while(true) {
				int cnt = inStream.read(buffer);
				if (cnt == -1) {
					break;
				}
				digester.update(buffer, 0, cnt);
			}
			byte[] md5hash = digester.digest();
		    StringBuilder buf = new StringBuilder(32);
		    for (byte b : md5hash) {
		        // Masking after the shift drops sign extension, so byte 0xAB (-85) gives indices
		        // 10 and 11, that is "ab".
		        buf.append(hexDigits[(b >> 4) & 0x0f]);
		        buf.append(hexDigits[b & 0x0f]);
		    }
		    retval = buf.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retval;
	}

}
