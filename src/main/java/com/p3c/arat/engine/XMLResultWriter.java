/*
 * Serializes one finished task sequence into an XML result file in the results directory and
 * returns the file's absolute path. writeResult opens the file, creates a serializer and walks a
 * fixed chain of nested elements: Measurement, Customer, Campaign, System, Source, Sequence, then
 * Configuration, LogFiles and Evaluation. Every private write method appends to the shared
 * serializer field, so each one only works while writeResult is between startDocument and
 * endDocument. The serializer and systemInformation fields are replaced at the start of each call.
 * Any exception thrown during the walk leaves the output unfinished, and writeResult deletes the
 * file before the exception propagates.
 */
package com.p3c.arat.engine;

import android.location.Location;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.p3c.arat.engine.HttpTask.HttpTaskMode;
import com.p3c.arat.engine.SequenceResult.SequenceResultValue;
import com.p3c.arat.engine.TaskResult.TaskResultValue;
import com.p3c.droid.libs.enums.NetworkType;
import com.p3c.droid.libs.enums.RatMode;
import com.p3c.droid.libs.enums.ServiceStateType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

class XMLResultWriter {

	/**
	 * Formats in UTC; the offset suffix is a quoted literal, so it is only correct because the
	 * constructor sets the UTC zone, e.g. 1000 ms gives "1970-01-01T00:00:01.000+00:00".
	 */
	private SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'", Locale.US);
	/**
	 * Set by writeResult and read by the source, engine and device writers; it is null until the
	 * first writeResult call.
	 */
	private SystemInformation systemInformation = null;
	/**
	 * Created anew for each writeResult call; all element writers append to it in call order.
	 */
	private XmlSerializer serializer = null;

	XMLResultWriter() {
		isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Needs a sequence result because the file name, Source IP, Sequence times and evaluation all
	 * read from it; the check runs before any file is created.
	 */
	String writeResult(SystemInformation systemInformation, Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {

		if (taskSequence.getResult() == null) {
			throw new IllegalArgumentException("No Sequence Result available");
		}

		this.systemInformation = systemInformation;

		// The file name is built from the start trigger time and sequence number, so the same name
		// appears again inside the document as the LogFiles entry.
		File resultFile = new File(this.systemInformation.getResultsDir(), formatFileName(new Timestamp(taskSequence.getResult().getStartTrigger().getTimestamp()), taskSequence.getResult().getNumber()));

		// Opened before the try, so if creating the writer fails there is no file to clean up.
		Writer writer = new FileWriter(resultFile);
		boolean written = false;
		try {
			serializer = Xml.newSerializer();
			serializer.setOutput(writer);

			serializer.startDocument("UTF-8", true);
			serializer.comment("ATTENTION, the fileformat is under developement and may change without notice!");

			serializer.startTag("", "Measurement");
			serializer.attribute(null, "xsi:noNamespaceSchemaLocation", "p3s_qosp.xsd");
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2006/XMLSchema-instance");

			writeCustomer(useCase, taskSequence);

			serializer.endTag("", "Measurement");

			serializer.endDocument();
			// Only set after endDocument succeeds; any earlier exception leaves it false so the
			// finally block removes the partial file.
			written = true;
		} finally {
			// Closing comes before the delete so the file is no longer held open when it is
			// removed.
			writer.close();
			if (!written) {
				resultFile.delete();
			}
		}

		String fileName = resultFile.getAbsolutePath();

		return fileName;
	}

	String writeResult(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		return writeResult(SystemInformation.getInstance(), useCase, taskSequence);
	}

	/**
	 * Customer, Campaign and System each wrap the next level with a fixed name of "any"; only
	 * Source carries real identity data.
	 */
	private void writeCustomer(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Customer");
		serializer.attribute(null, "name", "any");

		writeCampaign(useCase, taskSequence);

		serializer.endTag("", "Customer");
	}

	private void writeCampaign(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Campaign");
		serializer.attribute(null, "name", "any");

		writeSystem(useCase, taskSequence);

		serializer.endTag("", "Campaign");
	}

	private void writeSystem(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "System");
		serializer.attribute(null, "name", "any");

		writeSource(useCase, taskSequence);

		serializer.endTag("", "System");
	}

	/**
	 * The check on the semaphore runs before the Source tag is opened; when it throws, writeResult
	 * deletes the partly written file.
	 */
	private void writeSource(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		String semaphore = useCase.getSemaphore();
		if (semaphore == null) {
			throw new IllegalArgumentException("Client Id not set");
		}

		serializer.startTag("", "Source");
		serializer.attribute(null, "name", systemInformation.getInstallationId());
		// An absent address is written as an empty IP attribute rather than being left out.
		serializer.attribute(null, "IP", (taskSequence.getResult().getAddress() == null) ? "" : taskSequence.getResult().getAddress().getHostAddress());
		serializer.attribute(null, "Description", "Client" + semaphore);

		writeSequence(useCase, taskSequence);

		serializer.endTag("", "Source");
	}

	/**
	 * Start and end come from the sequence's start and stop triggers; formatTimestamp turns a
	 * missing or non-positive time into an empty string.
	 */
	private void writeSequence(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Sequence");
		serializer.attribute(null, "start", formatTimestamp(taskSequence.getResult().getStartTrigger()));
		serializer.attribute(null, "end", formatTimestamp(taskSequence.getResult().getStopTrigger()));
		serializer.attribute(null, "id", (taskSequence.getResult().getNumber() == null) ? "" : taskSequence.getResult().getNumber().toString());

		// The order Configuration, LogFiles, Evaluation sets the order of the children of
		// Sequence.
		writeConfiguration(useCase, taskSequence);
		writeLogFiles(useCase, taskSequence);
		writeEvaluation(taskSequence);

		serializer.endTag("", "Sequence");
	}

	private void writeConfiguration(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Configuration");
		writeMeasurementEngine();

		writeMeasurementConfiguration(useCase,taskSequence);

		serializer.endTag("", "Configuration");
	}

	private void writeMeasurementEngine() throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "MeasurementEngine");

		serializer.attribute(null, "name", "aRAT");
		serializer.attribute(null, "id", systemInformation.getVersionName());

		serializer.endTag("", "MeasurementEngine");
	}

	/**
	 * Writes five Settings blocks in a fixed order: Service, Network, MetaInfo, Configuration and
	 * Device.
	 */
	private void writeMeasurementConfiguration(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {

		serializer.startTag("", "MeasurementConfiguration");

		writeServiceSettings(useCase, taskSequence);
		writeNetworkSettings(taskSequence);
		writeMetaInfo(useCase);
		writeConfigurationSettings(taskSequence);
		writeDeviceSettings();

		serializer.endTag("", "MeasurementConfiguration");
	}

	/**
	 * The Server attributes url, user and id take the use case's group, owner and source names as
	 * they stand.
	 */
	private void writeServiceSettings(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Settings");
		serializer.attribute(null, "name", "Service");

		serializer.startTag("", "Service");
		serializer.attribute(null, "name", "UseCase");
		serializer.attribute(null, "value", useCase.getName());
		serializer.attribute(null, "sequence", taskSequence.getTag());
		serializer.attribute(null, "ConfigSet", "");
		serializer.endTag("", "Service");

		serializer.startTag("", "Server");
		serializer.attribute(null, "url", useCase.getGroupName());
		serializer.attribute(null, "user", useCase.getOwnerName());
		serializer.attribute(null, "id", useCase.getSourceName());
		serializer.endTag("", "Server");

		serializer.endTag("", "Settings");
	}

	/**
	 * The network type comes from the sequence's start trigger only, so a network change during
	 * the run does not show here.
	 */
	private void writeNetworkSettings(TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Settings");
		serializer.attribute(null, "name", "Network");
		writeElement("Network", "Network Type", NetworkType.fromType(taskSequence.getResult().getStartTrigger().getNetworkType()).toString());
		serializer.startTag("", "Network");
		serializer.attribute(null, "name", "Operator");
		// Label, prefix and suffix are written as operator name, mcc and mnc; each null becomes an
		// empty string.
		serializer.attribute(null, "value", (taskSequence.getResult().getLabel() == null) ? "" : taskSequence.getResult().getLabel());
		serializer.attribute(null, "mcc", (taskSequence.getResult().getPrefix() == null) ? "" : taskSequence.getResult().getPrefix());
		serializer.attribute(null, "mnc", (taskSequence.getResult().getSuffix() == null) ? "" : taskSequence.getResult().getSuffix());

		serializer.endTag("", "Network");
		serializer.endTag("", "Settings");
	}

	/**
	 * The fixed MetaInfo entries come first, then one entry per meta tag in list order, each
	 * holding that tag's selected item.
	 */
	private void writeMetaInfo(Usecase useCase) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Settings");
		serializer.attribute(null, "name", "MetaInfo");

		writeElement("MetaInfo", "Client", useCase.getSemaphore());
		writeElement("MetaInfo", "CountryShort", useCase.getDefaultValue());
		writeElement("MetaInfo", "Campaign", useCase.getVisibleName());
		writeElement("MetaInfo", "System", useCase.getDescription());
		writeElement("MetaInfo", "Country", useCase.getType());
		writeElement("MetaInfo", "Project", useCase.getLabel());
		writeElement("MetaInfo", "system id", "System" + useCase.getDescription());

		for (MetaTagValues metaTag : useCase.getMetaTags()) {
			writeElement("MetaInfo", metaTag.getName(), metaTag.getSelectedItem());
		}

		serializer.endTag("", "Settings");
	}

	private void writeConfigurationSettings(TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "Settings");
		serializer.attribute(null, "name", "Configuration");
		// Records the sequence's repeat count as the configured number of iterations.
		writeElement("Configuration", "SequenceNumberOfIterations", Integer.toString(taskSequence.getRepeatCount()));

		serializer.endTag("", "Settings");
	}

	private void writeDeviceSettings() throws IllegalArgumentException, IllegalStateException, IOException  {
		serializer.startTag("", "Settings");
		serializer.attribute(null, "name", "Device");

		writeElement("Device", "Device", systemInformation.getDeviceTypeName());
		writeElement("Device", "Model", systemInformation.getModel());
		writeElement("Device", "OS", systemInformation.getOsVersion());
		writeElement("Device", "Manufacturer", systemInformation.getManufacturer());

		serializer.endTag("", "Settings");
	}

	/**
	 * The log path is day folder, hour folder, file name, e.g. a start at 14:05:09.123 UTC on
	 * 1970-01-02 with number 7 gives
	 * "1970-01-02/14:00/1970-01-02_14-05-09-123_0000007_Result.xml".
	 */
	private void writeLogFiles(Usecase useCase, TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException  {
		Timestamp startTimestamp = new Timestamp(taskSequence.getResult().getStartTrigger().getTimestamp());

		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH':00'", Locale.US);
		hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		String logFileName = dayFormat.format(startTimestamp) + '/' + hourFormat.format(startTimestamp) + '/' + formatFileName(startTimestamp, taskSequence.getResult().getNumber());

		serializer.startTag("", "LogFiles");
		serializer.startTag("", "Group");
		serializer.attribute(null, "name", "LogFileName");
		// The base path is the use case owner name, the same value written as the Server user.
		serializer.attribute(null, "basepath", useCase.getOwnerName());

		serializer.startTag("", "File");
		serializer.attribute(null, "name", logFileName);
		serializer.attribute(null, "type", "ResultXML");
		serializer.endTag("", "File");

		serializer.endTag("", "Group");
		serializer.endTag("", "LogFiles");
	}

	/**
	 * Writes the sequence start and stop triggers, then one Service element per task result, then
	 * the overall SeqStatus.
	 */
	private void writeEvaluation(TaskSequence taskSequence) throws IllegalArgumentException, IllegalStateException, IOException {
		List<AbstractTask> taskList = taskSequence.getTasks();
		SequenceResult sequenceResult = taskSequence.getResult();

		// An empty task list throws after Sequence and Configuration are already open; writeResult
		// then deletes the file.
		if (taskList == null || taskList.isEmpty()) {
			throw new IllegalArgumentException("No Task in Sequence available");
		}

		serializer.startTag("", "Evaluation");

		// Both sequence triggers use the Trigger mode, so each appears as an element named
		// Trigger; only their order tells start from stop.
		writeTrigger(sequenceResult.getStartTrigger(), TriggerMode.Trigger);
		writeTrigger(sequenceResult.getStopTrigger(), TriggerMode.Trigger);

		// Stops at the first task whose results include an abort, so later tasks are left out, but
		// SeqStatus is still written.
		for (AbstractTask task : taskList) {
			if (!writeTask(task)) {
				break;
			}
		}

		writeSeqStatus(sequenceResult);

		serializer.endTag("", "Evaluation");
	}

	// Returns false as soon as a result of the task was aborted, which stops the evaluation of further tasks.
	private boolean writeTask(AbstractTask task) throws IllegalArgumentException, IllegalStateException, IOException {
		// A null result list throws, while an empty list writes nothing for the task and lets the
		// loop move on.
		List<TaskResult> taskResultList = task.getResults();

		if (taskResultList == null) {
			throw new IllegalArgumentException("No Task Results available");
		}

		// Each result of a task becomes its own Service element with the task's label and that
		// result's own start and end.
		for (TaskResult taskResult : taskResultList) {
			// Pause results get no Service element, yet their result value is still checked below
			// for an abort.
			if (!(task instanceof PauseTask)) {
				serializer.startTag("", "Service");
				serializer.attribute(null, "name", task.getLabel());
				serializer.attribute(null, "start", formatTimestamp(taskResult.getStartTrigger()));
				serializer.attribute(null, "end", formatTimestamp(taskResult.getStopTrigger()));

				// Protocol, dir and mode attributes must be added here, before the Settings child
				// opens, because attributes cannot follow a child element.
				if (task instanceof HttpTask) {
					writeHttpAttributes((HttpTask) task);
				} else if (task instanceof PingTask) {
					writeIcmpAttributes((PingTask) task);
				}

				serializer.startTag("", "Settings");
				serializer.attribute(null, "name", "Configuration");

				writeTaskConfiguration(task);

				if (task instanceof HttpTask) {
					writeHttpConfiguration((HttpTask) task);
				} else if (task instanceof PingTask) {
					writeIcmpConfiguration((PingTask) task);
				}

				serializer.endTag("", "Settings");

				for (KpiMeasurement kpiMeasurement : taskResult.getKpis()) {
					writeQualityIndicator(kpiMeasurement);
				}

				writeStatus(taskResult);

				serializer.endTag("", "Service");
			}

			// Checked after writing, so the aborted result itself is in the output and only the
			// results after it are skipped.
			if (taskResult.getResultValue() == TaskResultValue.Aborted) {
				return false;
			}
		}

		return true;
	}

	private void writeSeqStatus(SequenceResult taskSequenceResult) throws IllegalArgumentException, IllegalStateException, IOException {
		SequenceResultValue sequenceResultValue = taskSequenceResult.getResult();

		serializer.startTag("", "SeqStatus");
		serializer.attribute(null, "value", sequenceResultValue.toString());
		// valid is "0" only for Invalid; successful needs both a Successful result and zero
		// failures, so a Successful sequence with 2 failures gets successful="0".
		serializer.attribute(null, "valid", (sequenceResultValue == SequenceResultValue.Invalid)? "0" : "1");
		serializer.attribute(null, "successful", ((sequenceResultValue == SequenceResultValue.Successful) && (taskSequenceResult.getFailures() == 0)) ? "1" : "0");

		// Total and failure counts are written with toString, so both must be non-null.
		writeElement("Event", "Count", taskSequenceResult.getTotal().toString());
		writeElement("Event", "FailCount", taskSequenceResult.getFailures().toString());

		serializer.endTag("", "SeqStatus");
	}

	private void writeStatus(TaskResult taskResult) throws IllegalArgumentException, IllegalStateException, IOException {
		TaskResultValue taskResultValue = taskResult.getResultValue();

		// Non-success values carry the task message, e.g. Aborted with message "timeout" gives
		// "Aborted - timeout"; Successful is written alone.
		String resultValue = (taskResultValue == TaskResultValue.Successful) ? taskResultValue.toString() : (taskResultValue.toString() + " - " + taskResult.getMessage());

		serializer.startTag("", "Status");
		serializer.attribute(null, "value", resultValue);
		serializer.attribute(null, "valid", (taskResultValue == TaskResultValue.Invalid)? "0" : "1");
		serializer.attribute(null, "successful", (taskResultValue == TaskResultValue.Successful) ? "1" : "0");
		serializer.endTag("", "Status");
	}

	private void writeHttpAttributes(HttpTask httpTask) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.attribute(null, "protocol", "HTTP");
		// Any mode other than EDownload is written as upload.
		serializer.attribute(null, "dir", (httpTask.getMode() == HttpTask.HttpTaskMode.EDownload) ? "DL" : "UL");
		serializer.attribute(null, "mode", "File");
	}

	private void writeIcmpAttributes(PingTask icmpMeasurement) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.attribute(null, "protocol", "ICMP");
		serializer.attribute(null, "dir", "RTT");
		serializer.attribute(null, "mode", "");
	}

	private void writeHttpConfiguration(HttpTask httpTask) throws IllegalArgumentException, IllegalStateException, IOException {
		// getUrl already returns a String, so the toString call here gives the same text as the
		// URL.
		writeElement("Configuration", "remoteURL", httpTask.getUrl().toString());

		writeElement("Configuration", "fileName", httpTask.getFilePath());
		writeElement("Configuration", "responseTimeout", String.valueOf(httpTask.getSaTimeout()));
		writeElement("Configuration", "dnsTimeout", String.valueOf(httpTask.getDnsTimeout()));
		writeElement("Configuration", "timeout", String.valueOf(httpTask.getSessionTimeout()));
		writeElement("Configuration", "mode", (httpTask.getMode() == HttpTaskMode.EDownload) ? "DL" : "UL");
		writeElement("Configuration", "HttpNumberOfIterations", String.valueOf(httpTask.getLimit()));

		// For downloads the file path is joined to the URL with one slash added only when neither
		// side has one, e.g. "host/dir" and "file.bin" give "host/dir/file.bin"; uploads write the
		// URL unchanged.
		String fullRemoteUrl = httpTask.getUrl();

		if (httpTask.getMode() == HttpTask.HttpTaskMode.EDownload) {
			if (!httpTask.getUrl().endsWith("/") && !httpTask.getFilePath().startsWith("/")) {
				fullRemoteUrl = fullRemoteUrl.concat("/");
			}
			fullRemoteUrl = fullRemoteUrl.concat(httpTask.getFilePath());
		}

		writeElement("Configuration", "fullRemoteUrl", fullRemoteUrl);
	}

	private void writeIcmpConfiguration(PingTask icmpMeasurement) throws IllegalArgumentException, IllegalStateException, IOException {
		// For ping tasks the host is written both as remoteURL and as fullRemoteUrl.
		writeElement("Configuration", "remoteURL", icmpMeasurement.getHost());

		writeElement("Configuration", "count", String.valueOf(icmpMeasurement.getPingCount()));
		writeElement("Configuration", "pause", String.valueOf(icmpMeasurement.getPause()));
		writeElement("Configuration", "ttl", String.valueOf(icmpMeasurement.getTtl()));
		writeElement("Configuration", "sendBufferSize", String.valueOf(icmpMeasurement.getSendBufferSize()));
		writeElement("Configuration", "timeout", String.valueOf(icmpMeasurement.getTimeout()));
		writeElement("Configuration", "fullRemoteUrl", icmpMeasurement.getHost());
	}

	/**
	 * Writes the task's finished flag as CheckConnectivity and its count as MinimumTaskDuration;
	 * the names are kept as the output format uses them.
	 */
	private void writeTaskConfiguration(AbstractTask task) throws IllegalArgumentException, IllegalStateException, IOException {
		writeElement("Configuration", "CheckConnectivity", String.valueOf(task.getFinished()));
		writeElement("Configuration", "MinimumTaskDuration", String.valueOf(task.getCount()));
	}

	/**
	 * Shared helper for name and value entries; a null value becomes an empty string so the value
	 * attribute is always there.
	 */
	private void writeElement(String tag, String name, String value) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", tag);
		serializer.attribute(null, "name", name);
		serializer.attribute(null, "value", (value == null) ? "" : value);
		serializer.endTag("", tag);
	}

	/**
	 * A missing location still writes a GPS element, with empty latitude and longitude attributes.
	 */
	private void writeGps(Location currentLocation) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "GPS");

		if (currentLocation == null) {
			serializer.attribute(null, "latitude", "");
			serializer.attribute(null, "longitude", "");
		} else {
			String latitude;
			String longitude;

			// The sign becomes a hemisphere letter, e.g. latitude -33.5 gives "33.5S" and
			// longitude 151.2 gives "151.2E".
			if (currentLocation.getLatitude() < 0) {
				latitude = Double.toString(- currentLocation.getLatitude()) + 'S';
			} else {
				latitude = Double.toString(currentLocation.getLatitude()) + 'N';
			}

			if (currentLocation.getLongitude() < 0) {
				longitude = Double.toString(- currentLocation.getLongitude()) + 'W';
			} else {
				longitude = Double.toString(currentLocation.getLongitude()) + 'E';
			}

			serializer.attribute(null, "latitude", latitude);
			serializer.attribute(null, "longitude", longitude);

			// Accuracy, altitude, bearing and speed are added only when the location reports them;
			// the first three use one decimal and speed uses two.
			if (currentLocation.hasAccuracy()) {
				serializer.attribute(null, "accuracy", formatFloat(currentLocation.getAccuracy(), 1));
			}

			if (currentLocation.hasAltitude()) {
				serializer.attribute(null, "altitude", formatDouble(currentLocation.getAltitude(), 1));
			}

			if (currentLocation.hasBearing()) {
				serializer.attribute(null, "bearing", formatDouble(currentLocation.getBearing(), 1));
			}

			if (currentLocation.hasSpeed()) {
				serializer.attribute(null, "speed", formatDouble(currentLocation.getSpeed(), 2));
			}

			Log.d("PHL", "lat: " + latitude + ", lon: " + longitude);
		}

		serializer.endTag("", "GPS");
	}

	private String formatFloat(float value, int precision) {
		return formatDouble(value, precision);
	}

	/**
	 * Builds a pattern such as "%.2f" and formats with Locale.US so the decimal separator is
	 * always a dot, e.g. 3.14159 with precision 2 gives "3.14".
	 */
	private String formatDouble(double value, int precision) {
		String format = "%." + precision + "f";
		return String.format(Locale.US, format, value);
	}

	private void writeQualityIndicator(KpiMeasurement kpiMeasurement) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "QSI");
		serializer.attribute(null, "name", kpiMeasurement.getKpiType().formatLabel(false));
		serializer.attribute(null, "start", formatTimestamp(kpiMeasurement.getStart()));

		TriggerLayer layer;
		// When the start and end snapshots come from different trigger layers the indicator is
		// marked MIXED instead of taking one side's layer.
		if (kpiMeasurement.getStart().getTriggerLayer() != kpiMeasurement.getEnd().getTriggerLayer()) {
			layer = TriggerLayer.MIXED;
		} else {
			layer = kpiMeasurement.getStart().getTriggerLayer();
		}
		serializer.attribute(null, "layer", layer.toString());

		// Millisecond values are written as seconds with three decimals, e.g. 1234 ms gives value
		// "1.234" and unit Second.
		if (kpiMeasurement.getUnit() == Unit.MilliSecond) {
			serializer.attribute(null, "value", formatDouble(kpiMeasurement.getValue() / 1000.0, 3));
			serializer.attribute(null, "unit", Unit.Second.toString());
		} else {
			if (kpiMeasurement instanceof BooleanKpi) {
				// Boolean indicators are truncated to an integer, so a stored 1.0 is written as
				// "1" with no decimals.
				serializer.attribute(null, "value", Integer.toString((int) kpiMeasurement.getValue()));
			} else {
				serializer.attribute(null, "value", formatDouble(kpiMeasurement.getValue(),3));
			}
			serializer.attribute(null, "unit", kpiMeasurement.getUnit().toString());
		}

		serializer.attribute(null, "type", kpiMeasurement.getKpiType().formatLabel(true));

		// The start and end snapshots are written as StartTrigger and EndTrigger children after
		// all of QSI's attributes.
		writeTrigger(kpiMeasurement.getStart(), TriggerMode.StartTrigger);
		writeTrigger(kpiMeasurement.getEnd(), TriggerMode.EndTrigger);

		serializer.endTag("", "QSI");
	}

	/**
	 * The element name comes from the trigger mode; the GPS, ServiceState and SysMode children
	 * follow in that order, then radio details when they apply.
	 */
	private void writeTrigger(TriggerSnapshot triggerSnapshot, TriggerMode triggerMode) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", triggerMode.toString());
		serializer.attribute(null, "name", triggerSnapshot.getTriggerType().formatName(true));
		serializer.attribute(null, "start", formatTimestamp(triggerSnapshot));
		serializer.attribute(null, "layer", triggerSnapshot.getTriggerLayer().toString());

		writeGps(triggerSnapshot.getLocation());

		// With no service state, the empty value makes writeAuxElement skip the ServiceState
		// element, and STATE_UNKNOWN decides the offline check below.
		String serviceStateValue = "";
		ServiceStateType serviceState = ServiceStateType.STATE_UNKNOWN;

		if (triggerSnapshot.getServiceState() != null) {
			serviceState = ServiceStateType.fromType(triggerSnapshot.getServiceState().getState());
			serviceStateValue = serviceState.toString();
		}

		writeAuxElement("ServiceState", serviceStateValue);
		writeSysMode(triggerSnapshot.getNetworkType());

		// Radio details are written only when the snapshot is not on Wi-Fi and its service state
		// does not report offline.
		if (NetworkType.fromType(triggerSnapshot.getNetworkType()) != NetworkType.NETWORK_TYPE_WIFI && !serviceState.isOffline() ) {
			writeRadioInfo(triggerSnapshot);
		}

		serializer.endTag("", triggerMode.toString());
	}

	/**
	 * Writes both the network type name and the radio access mode derived from that same type.
	 */
	private void writeSysMode(int networkType) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", "SysMode");
		serializer.attribute(null, "name", "SysMode");
		serializer.attribute(null, "type", "aux");

		serializer.attribute(null, "value", NetworkType.fromType(networkType).toString());
		serializer.attribute(null, "RatMode", NetworkType.fromType(networkType).getRatMode().toString());

		serializer.endTag("", "SysMode");
	}

	/**
	 * An empty or null value writes no element at all; otherwise the tag and value are trimmed and
	 * the tag is also used as the name attribute.
	 */
	private void writeAuxElement(String tag, String value) throws IllegalArgumentException, IllegalStateException, IOException {
		if (!TextUtils.isEmpty(value)) {
			tag = tag.trim();
			value = value.trim();

			serializer.startTag("", tag);
			serializer.attribute(null, "name", tag);
			serializer.attribute(null, "type", "aux");
			serializer.attribute(null, "value", (value == null) ? "" : value);
			serializer.endTag("", tag);
		}
	}

	private void writeRadioInfo(TriggerSnapshot triggerSnapshot) throws IllegalArgumentException, IllegalStateException, IOException {
		// Signal strength and quality are always written, because the text of an integer is never
		// empty.
		writeAuxElement("RSSI", Integer.toString(triggerSnapshot.getSignalStrength()));
		writeAuxElement("RxQual", Integer.toString(triggerSnapshot.getSignalQuality()));

		ServiceState serviceState = triggerSnapshot.getServiceState();

		if (serviceState != null) {
			serializer.startTag("", "OpCo");

			// The operator long and short names are added only when non-empty, so they may be
			// missing from OpCo.
			if (!TextUtils.isEmpty(serviceState.getOperatorAlphaLong())) {
				serializer.attribute(null, "alphaLong", serviceState.getOperatorAlphaLong());
			}

			if (!TextUtils.isEmpty(serviceState.getOperatorAlphaShort())) {
				serializer.attribute(null, "alphaShort", serviceState.getOperatorAlphaShort());
			}

			if (!TextUtils.isEmpty(serviceState.getOperatorNumeric())) {
				serializer.attribute(null, "value", serviceState.getOperatorNumeric());
				// The first three characters are written as mcc and the rest as mnc, e.g. "123456"
				// gives mcc "123" and mnc "456".
				serializer.attribute(null, "mcc", serviceState.getOperatorNumeric().substring(0, 3));
				serializer.attribute(null, "mnc", serviceState.getOperatorNumeric().substring(3));
			} else {
				serializer.attribute(null, "value", "");
				serializer.attribute(null, "mcc", "");
				serializer.attribute(null, "mnc", "");
			}

			serializer.attribute(null, "roaming", Boolean.toString(serviceState.getRoaming()));
			serializer.endTag("", "OpCo");
		}

		// A cell id of -1 means none is known, and the CellId element is left out.
		if (triggerSnapshot.getCid() != -1) {
			serializer.startTag("", "CellId");
			serializer.attribute(null, "value", Integer.toString(triggerSnapshot.getCid()));

			if (NetworkType.fromType(triggerSnapshot.getNetworkType()).getRatMode() == RatMode.LTE) {
				// For LTE the low 8 bits are written as sectorId and the next 24 bits as eNodeB,
				// e.g. 0x01A2B3 gives sectorId 179 and eNodeB 418.
				serializer.attribute(null, "sectorId", Integer.toString(triggerSnapshot.getCid() & 0x000000FF));
				serializer.attribute(null, "eNodeB", Integer.toString((triggerSnapshot.getCid() >> 8) & 0x00FFFFFF));
			} else if (NetworkType.fromType(triggerSnapshot.getNetworkType()).getRatMode() == RatMode.WCDMA) {
				// For WCDMA the low 16 bits are written as cid and the upper 16 bits as rnc, e.g.
				// 0x00120034 gives cid 52 and rnc 18.
				serializer.attribute(null, "cid", Integer.toString(triggerSnapshot.getCid() & 0x0000FFFF));
				serializer.attribute(null, "rnc", Integer.toString((triggerSnapshot.getCid() >> 16) & 0x0000FFFF));
			} else {
				serializer.attribute(null, "cid", Integer.toString(triggerSnapshot.getCid()));
			}

			serializer.endTag("", "CellId");
		}

		if (triggerSnapshot.getLac() != -1) {
			// LAC and PSC are written in hexadecimal, e.g. 4660 gives "1234"; -1 means unknown and
			// leaves the element out.
			writeAuxElement("LAC", Integer.toHexString(triggerSnapshot.getLac()));
		}

		if (triggerSnapshot.getPsc() != -1) {
			writeAuxElement("PSC", Integer.toHexString(triggerSnapshot.getPsc()));
		}
	}

	/**
	 * Returns an empty string for a null snapshot or a time of zero or less, so absent times still
	 * give an attribute with no value.
	 */
	private String formatTimestamp(TriggerSnapshot triggerSnapshot) {
		if (triggerSnapshot == null || triggerSnapshot.getTimestamp() <= 0) {
			return "";
		}

		return isoFormat.format(new Timestamp(triggerSnapshot.getTimestamp()));
	}

	/**
	 * Builds a UTC timestamp, a seven-digit zero-padded number and a fixed suffix, e.g. 1970-01-01
	 * 00:00:01.000 UTC with number 42 gives "1970-01-01_00-00-01-000_0000042_Result.xml".
	 */
	public String formatFileName(Timestamp startTimestamp, Integer sequenceNumber) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US);
		dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dayFormat.format(startTimestamp) + "_" + new DecimalFormat("0000000").format(sequenceNumber) + "_" + "Result.xml";
	}

	/**
	 * Each constant's string is used directly as the XML element name for a trigger snapshot.
	 */
	private enum TriggerMode {
		StartTrigger("StartTrigger"),
		EndTrigger("EndTrigger"),
		Trigger("Trigger");

		private String str;

		private TriggerMode(String str) {
			this.str = str;
		}

		@Override
		public String toString() {
			return str;
		}
	}
}
