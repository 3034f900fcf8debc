/*
 * Carries one meter reading and defines the SQL table layout used to store readings. The
 * accessors' names differ from the fields they touch: setReading writes MeterValue, setDate writes
 * MeterValueDate and setId writes MeterReadingId. The static constants give the table and column
 * names, a column array, a CREATE TABLE statement built from those names, and three date patterns.
 */
package com.eltetix.ivattenfall.model;

public class MeterReadingModel {
    private double MeterValue;
    /**
     * Defaults to -1, so getId returns -1 for a reading that has not been given an id.
     */
    private long MeterReadingId = -1;
    private String MeterValueDate;
    /**
     * Starts as an empty string, but setAnnotation, and therefore deepCopy, can replace it with
     * null.
     */
    private String Annotation = "";
    private String imagePath;
    private String type;
    private boolean Discontinued;
    private String Eancode;
    private String MeterId;
    private String Commodity;
    private String source;
    private String deviceId;

    /**
     * The three patterns order the same day differently. yyyy-MM-dd and dd-MM-yyyy use dashes with
     * the year first or last, while the server form yyyyMMdd has no separators, so text must be
     * reformatted when moving between them.
     */
    public final static String CLIENT_DATE_FORMAT_NTM = "yyyy-MM-dd";
    public final static String SERVER_DATE_FORMAT = "yyyyMMdd";
    public static final String CLIENT_DATE_FORMAT = "dd-MM-yyyy";
    public static final String TABLE_NAME = "meter";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_READING = "reading";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_IMAGE_PATH = "path";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_COMMODITY = "commodity";

    /**
     * Lists seven column names in an order different from the CREATE statement, and the trailing
     * comma adds no element. Code that reads result columns by position with this array must
     * follow this order.
     */
    public static final String[] COLUMNS = new String[]{COLUMN_READING, COLUMN_DATE,
            COLUMN_IMAGE_PATH, COLUMN_TYPE, COLUMN_NOTES, COLUMN_ID, COLUMN_COMMODITY,};

    /**
     * Builds a statement whose columns have no declared types and whose primary key is id. Because
     * of the UNIQUE clause with ON CONFLICT REPLACE, inserting a row whose date and type match an
     * existing row deletes the old row and keeps the new one.
     */
    public static final String CREATE_METER_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_ID + " PRIMARY KEY, " +
            COLUMN_DATE + ", " +
            COLUMN_READING + ", " +
            COLUMN_IMAGE_PATH + "," +
            COLUMN_TYPE + "," +
            COLUMN_NOTES + ", " +
            COLUMN_COMMODITY + ", " +
            "UNIQUE( " + COLUMN_DATE + ", " + COLUMN_TYPE + ") ON CONFLICT REPLACE" +
            " );";


    /**
     * Copies all twelve instance fields through the setters. Every field is a primitive or a
     * String, so the copy shares no mutable state with the source.
     */
    public MeterReadingModel deepCopy() {
        MeterReadingModel copy = new MeterReadingModel();

        copy.setId(MeterReadingId);
        copy.setMeterId(MeterId);
        copy.setDiscontinued(Discontinued);
        copy.setReading(MeterValue);
        copy.setDate(MeterValueDate);
        copy.setImagePath(imagePath);
        copy.setType(type);
        copy.setEancode(Eancode);
        copy.setCommodity(Commodity);
        copy.setAnnotation(Annotation);
        copy.setSource(source);
        copy.setDeviceId(deviceId);


        return copy;

    }

    public double getReading() {
        return MeterValue;
    }

    public void setReading(double reading) {
        MeterValue = reading;
    }

    public String getDate() {
        return MeterValueDate;
    }

    public void setDate(String date) {
        MeterValueDate = date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getId() {
        return MeterReadingId;
    }

    public void setId(long id) {
        this.MeterReadingId = id;
    }

    public boolean getDiscontinued() {
        return Discontinued;
    }

    public void setDiscontinued(boolean discontinued) {
        this.Discontinued = discontinued;
    }

    public String getMeterId() {
        return MeterId;
    }

    public void setMeterId(String meterId) {
        this.MeterId = meterId;
    }

    public String getEancode() {
        return Eancode;
    }

    public void setEancode(String eancode) {
        this.Eancode = eancode;
    }

    public String getCommodity() {
        return Commodity;
    }

    public void setCommodity(String commodity) {
        Commodity = commodity;
    }

    public String getAnnotation() {
        return Annotation;
    }

    public void setAnnotation(String annotation) {
        Annotation = annotation;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
