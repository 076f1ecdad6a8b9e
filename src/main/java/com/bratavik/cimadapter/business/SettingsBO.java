/*
 * Serves a settings module: e-mail server settings kept in a properties file, the event log's file
 * size kept on a CIM_RecordLog instance reached over WBEM, and paged reads of a fixed-size-record
 * event log file. Requests arrive through invoke, which picks a handler by command string. The log
 * readers share the aenLogFile field: an opening method sets it, parseHeader consumes the header
 * line, readLines or the record loops seek by record slot, and the opening method closes the file
 * in its finally block. Failures are rethrown through CommonProc.getExceptionObject.
 */
package com.bratavik.cimadapter.business;

import com.bratavik.cimadapter.common.Command;
import com.bratavik.cimadapter.common.OID;
import com.bratavik.cimadapter.common.Property;
import com.bratavik.cimadapter.common.TransferObject;
import com.bratavik.cimadapter.common.ValueAttribute;
import com.bratavik.cimadapter.facade.ServerFacade;
import com.bratavik.cimadapter.manager.ClientConnectionManager;
import com.bratavik.cimadapter.util.CommonProc;
import com.bratavik.cimadapter.util.SendMail;
import com.bratavik.cimadapter.util.TraceLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.client.WBEMClient;

/**
 * SettingsBO will have all business logic
 * SettingsBO contains object model business rules, validation, and data
 * access for settings module.
 *
 */
public class SettingsBO implements IBaseBO {
    /**
     * System-root preferences node, static and so shared by every instance.
     */
    public static Preferences appPreference = Preferences.systemRoot().node("/com/bratavik/maxraid");
   /**
    * Resolved once per instance from the application root, four directory levels up, then into
    * log; the event log readers open this path.
    */
   String filePath = ServerFacade.getInstance().getAppRootPath()+File.separator+".."+File.separator+".."+File.separator+".."+File.separator+".."+File.separator+"log"+File.separator+"AenEventsLog.log";
   /**
    * Properties file holding the e-mail settings, resolved the same way but under conf.
    */
   String confFilePath = ServerFacade.getInstance().getAppRootPath() + File.separator + ".." + File.separator + ".." + File.separator + ".." + File.separator + ".." + File.separator + "conf" + File.separator + "PmcConfGUI.properties";
   /**
    * Keys read from the log's first line by parseHeader; readLines and readLast25Records parse
    * their values as int.
    */
   public static final String MAX_NUM_REC = "MAX_NUM_REC";
   public static final String FIRST_REC_LOC = "FIRST_REC_LOC";
   public static final String VALID_RECS = "VALID_RECS";
   public static final String RECORD_SIZE = "RECORD_SIZE";
   /**
    * Property names that getLogEntryForFile looks for in the command attributes.
    */
   private static final String PAGE_NUMBER = "PAGE_NUMBER";
   private static final String PAGE_SIZE = "PAGE_SIZE";
   /**
    * Keys in the properties file; the password is stored under EMAIL_SERVER_AUTH, not under the
    * constant's own name.
    */
   private static final String EMAIL_SERVER_NAME = "EMAIL_SERVER_NAME";
   private static final String EMAIL_SERVER_UID = "EMAIL_SERVER_UID";
   private static final String EMAIL_SERVER_PASSWORD = "EMAIL_SERVER_AUTH";
   private static final String EMAIL_SENDER_EMAIL_ID = "EMAIL_SENDER_EMAIL_ID";
   private static final String EMAIL_SUBJECT = "EMAIL_SUBJECT";
   private static final String EMAIL_BODY = "EMAIL_BODY";
   /**
    * Event type names in log records, matched case-insensitively by eventType.
    */
   private static final String INFO = "Informational";
   private static final String CRITICAL = "Critical";
   private static final String WARN = "Warning";
   /**
    * Handle to the open event log, shared between the method that opens it and
    * parseHeader/readLines, which assume it is open and positioned.
    */
   private RandomAccessFile aenLogFile = null;
   /**
    * Keeps the SendMail built by the most recent sendTestMail call.
    */
   public SendMail testMail = null;

    /**
     * getAllOIDs, getAllObjects, getObject and setObject all return null for any input; settings
     * work goes only through invoke.
     */
    @Override
    public ArrayList getAllOIDs(String clientId, String objectType, OID parentOid) throws Exception {
        return null;
    }

    @Override
    public ArrayList getAllObjects(String clientId, String objectType, OID pop) throws Exception {
        return null;
    }

    @Override
    public TransferObject getObject(String clientId, OID pop, OID sop) throws Exception {
        return null;
    }

    @Override
    public Object setObject(String clientId, TransferObject object) throws Exception {
        return null;
    }

    @Override
    public Object invoke(String clientId, OID oid, Command command) throws Exception {
        // Command strings are trimmed but compared case-sensitively; an unmatched command returns
        // null.
        if (command.getCommandStr().trim().equals("GET_EMAIL_SETTINGS")) {
            return getEmailSettings();
        } else if (command.getCommandStr().trim().equals("SET_EMAIL_SETTINGS")) {
            return setEmailSettings(command);
        } else if (command.getCommandStr().trim().equals("SET_LOG_SETTINGS")) {
            return setLogSettings(clientId, oid, command);
        } else if (command.getCommandStr().trim().equals("GET_LOG_SETTINGS")) {
            return getLogSettings(clientId, oid);
        } else if (command.getCommandStr().trim().equals("GET_EVTLOG_FILES")) {
            return getEventLogRecordCount(clientId, oid);
        } else if (command.getCommandStr().trim().equals("GET_LOGENTRIES")) {
            return getLogEntryForFile(clientId, command);
        } else if (command.getCommandStr().trim().equals("SEND_TEST_EMAIL")) {
            return sendTestMail(command);
        } else if (command.getCommandStr().trim().equals("READ_LAST_25_RECORDS")) {
            return readLast25Records();
        }
        return null;
    }


    public Object getEmailSettings() throws Exception {
        try {
            TransferObject dto = new TransferObject(null, null, new ArrayList());
            File f = new File(confFilePath);
            // A missing file is created empty so the load below succeeds and an empty settings
            // object is returned.
            if (!f.exists()) {
                RandomAccessFile d = new RandomAccessFile(confFilePath, "rw");
                d.close();
            }
            Properties properties = new Properties();
            FileInputStream in = new FileInputStream(confFilePath);
            properties.load(in);
            in.close();

            Enumeration em = properties.propertyNames();
            // Every stored key is returned, not just the e-mail keys listed as constants.
            while (em.hasMoreElements()) {
                String str = em.nextElement().toString();
                // The password value is masked as **** in the trace log, while other values are
                // logged in full.
                TraceLogger.getInstance().getLogger(getClass().getName()).info(str + "->" + (str.equalsIgnoreCase(EMAIL_SERVER_PASSWORD) ? "****" : properties.getProperty(str)));

                Property p = new Property(str, properties.getProperty(str));
                if (str.equalsIgnoreCase(EMAIL_SERVER_PASSWORD)) {
                    // The stored password is encrypted, so it is decrypted before being handed
                    // back; sendTestMail relies on receiving it in plain form.
                    p = CommonProc.getDecryptedPassword(p);
                }
                dto.getValueMap().add(p);
            }
            return dto;
        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        }
    }

    public Boolean setEmailSettings(Command command) throws Exception {
        try{
        Properties properties = new Properties();
        // Loads existing values first so keys absent from the command survive the store below; a
        // missing file throws here and is wrapped.
        FileInputStream in = new FileInputStream(confFilePath);
        properties.load(in);
        in.close();
         // With no attributes the file is rewritten with its current contents and true is still
         // returned.
         ArrayList att = command.attrValue != null ? command.attrValue : null;
            for (int i = 0; att != null && i < att.size(); i++) {
                Property p = (Property) att.get(i);
                if (p.name.equalsIgnoreCase(EMAIL_SERVER_PASSWORD)) {
                    // The password is encrypted before storing, mirroring the decryption in
                    // getEmailSettings.
                    p = CommonProc.getEncryptedPassword(p);
                }
                TraceLogger.getInstance().getLogger(getClass().getName()).info(p.name + "->" + (p.name.equalsIgnoreCase(EMAIL_SERVER_PASSWORD) ? "****" : (String) p.value));
                // Values must be Strings, otherwise the cast throws; they are trimmed before
                // storing.
                properties.setProperty(p.name, ((String) p.value).trim());
            }
            FileOutputStream out = new FileOutputStream(confFilePath);
            properties.store(out, null);
            out.close();
            return true;
        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        }
    }

    public Boolean setLogSettings(String clientId, OID oid, Command command) throws Exception {
        try {
            TraceLogger.getInstance().getLogger(getClass().getName()).info("Set log settings called with clientId :  "+clientId);
            ArrayList att = command.attrValue != null ? command.attrValue : null;
            for (int i = 0; att != null && i < att.size(); i++) {
                Property p = (Property) att.get(i);
                // Only a property named eventlog is acted on; its value is an attribute list from
                // which fileSize is taken, and other properties are ignored.
                if (p.getName().equals("eventlog")) {
                    WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
                    // Without a connection for this client nothing changes, but the method still
                    // returns true.
                    if (client != null) {
                        CIMInstance provider = client.getInstance(new CIMObjectPath("CIM_RecordLog", "root/pmc/maxRAID/smi_14"), true, true, null);
                        String[] propertylist = new String[1];
                        if (provider != null) {
                            CIMProperty cimProp1 = provider.getProperty("fileSize");
                            propertylist[0] = cimProp1.getName();
                            ValueAttribute size = (ValueAttribute) CommonProc.getPropertyValue((ArrayList) p.getValue(), "fileSize");
                            int filesize = size.intData;
                            CIMProperty fileSize = new CIMProperty("fileSize",cimProp1.getDataType(),filesize);
                            // deriveInstance yields a copy carrying the new fileSize with the
                            // original CIM data type; modifyInstance then sends only that
                            // property, as listed in propertylist.
                            provider = provider.deriveInstance(new CIMProperty[] {fileSize});
                       }
                        client.modifyInstance(provider,propertylist);
                    }
                }
            }
            TraceLogger.getInstance().getLogger(getClass().getName()).info("Set log settings completed successful");
            return true;
        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        }
    }

    public Object getLogSettings(String clientId, OID oid) throws Exception {
        try {
            TraceLogger.getInstance().getLogger(getClass().getName()).info("Get log settings called with clientId :  "+clientId);
            // Stays null, and null is returned, when there is no connection, no instance or no
            // fileSize value.
            TransferObject dto = null;
            WBEMClient client = ClientConnectionManager.getInstance().getConnection(clientId);
            if (client != null) {
                CIMInstance provider = client.getInstance(new CIMObjectPath("CIM_RecordLog", "root/pmc/maxRAID/smi_14"), true, true, null);
                if (provider != null) {
                    CIMProperty cimProp1 = provider.getProperty("fileSize");
                    if (cimProp1.getValue() != null) {
                        if (dto == null) {
                            dto = new TransferObject(null, null, new ArrayList());
                        }
                        // The size is sent back as its string form wrapped in a ValueAttribute.
                        dto.getValueMap().add(new Property("fileSize", new ValueAttribute((cimProp1.getValue().toString()))));
                    }
                }
            }
            TraceLogger.getInstance().getLogger(getClass().getName()).info("Get log settings completed successful");
            return dto;
        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        }
    }

    public Integer getEventLogRecordCount(String clientId, OID oid) throws Exception {
        try{
            aenLogFile = new RandomAccessFile(new File(filePath), "r");
            if (aenLogFile == null) {
                return 0;
            }
            // The count is the VALID_RECS header field, not a count of lines in the file.
            return Integer.parseInt((String) parseHeader().get(VALID_RECS));
        } catch(Exception e){
                throw CommonProc.getExceptionObject(e);
        } finally {
            if (aenLogFile != null) {
                aenLogFile.close();
            }
        }
    }

    private HashMap parseHeader() throws IOException {
        // Reads the next line, so the file pointer must be at the start; for example
        // "MAX_NUM_REC=100;VALID_RECS=25" yields MAX_NUM_REC to 100 and VALID_RECS to 25.
        StringTokenizer header = new StringTokenizer(aenLogFile.readLine(), ";");
        HashMap headerdetail = new HashMap();
        StringTokenizer data = null;
        while (header.hasMoreTokens()) {
            data = new StringTokenizer(header.nextToken(), "=");
            while (data.hasMoreTokens()) {
                // Takes tokens in pairs, so "a=b=c=d" gives a to b and c to d; an entry without
                // "=" makes the second nextToken throw. Values are trimmed, keys are not.
                headerdetail.put(data.nextToken(), data.nextToken().trim());
            }
        }
        return headerdetail;
    }

    /**
     * Requires aenLogFile open with parseHeader not yet called; getLogEntryForFile sets this up.
     * Records live in slots 1 to MAX_NUM_REC after the header, FIRST_REC_LOC is the slot after the
     * newest, and page 1 holds the newest records, returned newest first.
     */
    public ArrayList<TransferObject> readLines(int pageNmbr, int pageSize) throws Exception {
        ArrayList pageDto = null;
        try {
            pageDto = new ArrayList<TransferObject>();
            String line = null;
            int fileOffset = 0;
            int count = 0;
            int totalPages = 0;
            HashMap mapValues = parseHeader();
            int maxNumRec = Integer.parseInt((String) mapValues.get(MAX_NUM_REC));
            int recordCount = Integer.parseInt((String) mapValues.get(VALID_RECS));
            int firstRecLoc = Integer.parseInt((String) mapValues.get(FIRST_REC_LOC));
            // Byte stride of one slot: the header's RECORD_SIZE plus the OS adjustment.
            int recordSize = Integer.parseInt((String) mapValues.get(RECORD_SIZE)) + getActualRecordSize();
            // Rounds up; for example 25 records with pageSize 10 give 3 pages. A pageSize of 0
            // throws on this division.
            totalPages = recordCount / pageSize;
            if (recordCount % pageSize > 0) {
                totalPages++;
            }
            if (pageNmbr > totalPages) {
                return null;
            }
            // Steps back pageNmbr pages from the newest slot; with firstRecLoc 26 and pageSize 10,
            // page 1 starts at slot 16 and reads slots 16 to 25.
            fileOffset = firstRecLoc - (pageNmbr * pageSize);
            count = pageSize;
            // Start falls at or before slot 0. In a log that has not wrapped, page 3 above gives
            // -4, so count becomes 10 - 4 - 1 = 5 and slots 1 to 5 are read.
            if (fileOffset <= 0) {
                if (recordCount < maxNumRec) {
                    count += fileOffset - 1;
                    fileOffset = 1;
                } else {
                    // In a full, wrapped log the start is folded to the end; with maxNumRec 100,
                    // firstRecLoc 30 and page 3, offset 0 becomes 100 and the read continues 100,
                    // 1, 2 and so on up to 9.
                    fileOffset += maxNumRec;
                    if (fileOffset < firstRecLoc) {
                        // When the folded start lands before the newest slot, the last partial
                        // page starts at firstRecLoc and holds recordCount % pageSize records.
                        count = recordCount % pageSize;
                        fileOffset = firstRecLoc;
                    }
                }
            }
            aenLogFile.seek(fileOffset * recordSize);
            while (true) {
                line = aenLogFile.readLine();
                // Inserting at index 0 reverses the slot order so the newest record comes first.
                pageDto.add(0, parseRecords(line));
                fileOffset++;
                // Past the last slot the read wraps to slot 1.
                if (fileOffset > maxNumRec) {
                    fileOffset = 1;
                    aenLogFile.seek(fileOffset * recordSize);
                }
                // Stops on reaching the newest boundary or after count records, whichever comes
                // first.
                if (fileOffset != firstRecLoc && --count > 0) {
                    continue;
                }
                break;
            }
        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        }
        return pageDto;
    }

    private int getActualRecordSize() {
        // When os.name contains WINDOWS, case-insensitively, each slot's stride is one byte longer
        // than RECORD_SIZE.
        if (System.getProperty("os.name").toUpperCase().contains("windows".toUpperCase())) {
            return 1;
        }
        return 0;
    }

    /**
     * Opens and closes the log itself and returns records oldest first, appending rather than
     * prepending as readLines does.
     */
    private ArrayList<TransferObject> readLast25Records() throws Exception {
        ArrayList pageDto = new ArrayList();
        String line = null;
        try {
            aenLogFile = new RandomAccessFile(new File(filePath), "r");
            HashMap mapValues = parseHeader();
            int recordCount = Integer.parseInt((String) mapValues.get(VALID_RECS));
            int firstRecLoc = Integer.parseInt((String) mapValues.get(FIRST_REC_LOC));
            int maxNumRec = Integer.parseInt((String) mapValues.get(MAX_NUM_REC));
            int recordSize = Integer.parseInt((String) mapValues.get(RECORD_SIZE)) + getActualRecordSize();
            int fileOffset = firstRecLoc - 25;
            int count = 0;
            int end = 0;
            // Log not yet full and at least 25 records before the newest: reads from that slot to
            // end of file.
            if (fileOffset > 0 && recordCount < maxNumRec) {
                aenLogFile.seek(fileOffset * recordSize);
                while ((line = aenLogFile.readLine()) != null) {
                    pageDto.add(parseRecords(line));
                }
            } else if (fileOffset <= 0 && recordCount < maxNumRec) {
                aenLogFile.seek(recordSize);
                while ((line = aenLogFile.readLine()) != null) {
                    pageDto.add(parseRecords(line));
                }
            } else if (fileOffset <= 0) {
                aenLogFile.seek(Math.max(recordCount + fileOffset, firstRecLoc) * recordSize);
                while ((line = aenLogFile.readLine()) != null) {
                    pageDto.add(parseRecords(line));
                }
                aenLogFile.seek(recordSize);
                while ((line = aenLogFile.readLine()) != null) {
                    count++;
                    // count reaches firstRecLoc on the newest boundary slot, which stops the loop
                    // before that slot is added.
                    if (count < firstRecLoc) {
                        pageDto.add(parseRecords(line));
                    } else {
                        break;
                    }
                }
            } else {
                // Full log with the newest 25 slots contiguous: reads at most 25 lines from the
                // offset.
                aenLogFile.seek(fileOffset * recordSize);
                while ((line = aenLogFile.readLine()) != null) {
                    end++;
                    if (end <= 25) {
                        pageDto.add(parseRecords(line));
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            throw CommonProc.getExceptionObject(e);
        } finally {
            if (aenLogFile != null) {
                aenLogFile.close();
            }
        }
        return pageDto;
    }

    /**
     * Fields are "|"-separated: system name, type, event ID, controller ID, details. The
     * description is the second "\"" token, and the time is the text after the last "|" in the
     * third. A line without a quoted description makes nextToken throw.
     */
    private TransferObject parseRecords(String rec) {
        StringTokenizer st = null;
        st = new StringTokenizer(rec, "|");
        ArrayList valueList = new ArrayList();
        if (st.hasMoreTokens()) {
            valueList.add(new Property("SystemName", new ValueAttribute(formatCtlrStr(st.nextToken()))));
            valueList.add(new Property("EventType", new ValueAttribute(eventType(st.nextToken()))));
            valueList.add(new Property("EventID", new ValueAttribute(st.nextToken())));
            st.nextToken(); //ctrl id which not display in the ui
            valueList.add(new Property("EventDetails", new ValueAttribute(st.nextToken())));
        }
        st = new StringTokenizer(rec, "\"");
        st.nextToken();
        valueList.add(new Property("Description", new ValueAttribute(st.nextToken())));
        String dateTime = st.nextToken();
        valueList.add(new Property("EventTime", new ValueAttribute(dateTime.substring(dateTime.lastIndexOf("|") + 1, dateTime.length()))));
        return new TransferObject(null, null, valueList);
    }

    /**
     * Maps the type name to an int code, with -1 for any other name.
     */
    private int eventType(String eventName) {
        if (eventName.equalsIgnoreCase(INFO)) {
            return 2;
        } else if (eventName.equalsIgnoreCase(CRITICAL)) {
            return 6;
        } else if (eventName.equalsIgnoreCase(WARN)) {
            return 3;
        }
        return -1;
    }

    private String formatCtlrStr(String systemName) {
        // Keeps the text after the first "]", then the part after its first ":", and prefixes
        // "007_"; for example "[x]a:b" gives "007_b". Input lacking either separator throws.
        StringTokenizer token = new StringTokenizer(systemName, "]");
        token.nextToken();
        token = new StringTokenizer(token.nextToken(), ":");
        token.nextToken();
        return "007_" + token.nextToken();
    }

    public ArrayList getLogEntryForFile(String clientId, Command command) throws Exception {
        try{
            ArrayList attrFileNmbr = command.getAttrValue();
            // Both default to 0 when the attribute is absent, and a pageSize of 0 makes readLines
            // throw.
            int pageNumber = 0;
            int pageSize = 0;
            aenLogFile = new RandomAccessFile(new File(filePath), "r");
            if (aenLogFile == null) {
                return null;
            }
            Iterator attrIter = attrFileNmbr.iterator();
            while (attrIter.hasNext()) {
                Property prop = (Property) attrIter.next();
                if (prop.getName().equals(PAGE_NUMBER)) {
                    pageNumber = ((ValueAttribute) prop.getValue()).intData;
                } else if (prop.getName().equals(PAGE_SIZE)) {
                    pageSize = ((ValueAttribute) prop.getValue()).intData;
                }
            }
            // The file was just opened and nothing has been read yet, which readLines needs for
            // its header parse; the finally block closes it afterwards.
            return readLines(pageNumber, pageSize);
        } catch(Exception e) {
            throw CommonProc.getExceptionObject(e);
        } finally {
            if (aenLogFile != null) {
                aenLogFile.close();
            }
        }
    }

    public Object sendTestMail(Command command) throws Exception {
        try{
            TraceLogger.getInstance().getLogger(getClass().getName()).info("sendTestMail is called");
            // Reuses getEmailSettings, so the password arrives decrypted and every setting comes
            // from the properties file.
            TransferObject settingsDTO = (TransferObject) getEmailSettings();
            ArrayList segList = settingsDTO.getValueMap();
            // The command's attribute list is passed to SendMail as the recipient list.
            ArrayList addrList = command.getAttrValue();
            String serverName = (String) CommonProc.getPropertyValue(segList, EMAIL_SERVER_NAME);
            String uid = (String) CommonProc.getPropertyValue(segList, EMAIL_SERVER_UID);
            String psswd = (String) CommonProc.getPropertyValue(segList, EMAIL_SERVER_PASSWORD);
            String emailSubject = (String) CommonProc.getPropertyValue(segList, EMAIL_SUBJECT);
            String emailBody = (String) CommonProc.getPropertyValue(segList, EMAIL_BODY);
            String sid = (String) CommonProc.getPropertyValue(segList, EMAIL_SENDER_EMAIL_ID);
            testMail = new SendMail();
            testMail.init(uid,psswd,serverName);
            // Returns true once sendMail returns; any failure from init or sendMail is wrapped and
            // rethrown.
            testMail.sendMail(sid, addrList, emailSubject, emailBody);
            return true;
        } catch(Exception e) {
             throw CommonProc.getExceptionObject(e);
        }
    }
}
