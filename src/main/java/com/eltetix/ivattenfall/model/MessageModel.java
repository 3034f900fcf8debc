/*
 * Describes one message both as a row of an SQLite table and as an object: static strings give the
 * table name, column names, create and drop statements, two column lists, a date pattern and
 * message type codes, while each instance holds a row's id, content, flags, date and sequence plus
 * details of a change (old and new address, amount, bank account, media type, payment method, user
 * name) and a Joda DateTime. setDate and setSequence also write a debug line to android.util.Log
 * each time they run.
 */
package com.eltetix.ivattenfall.model;

import android.util.Log;

import org.joda.time.DateTime;

public class MessageModel {

    private static final String TAG = "MessageModel";

    /**
     * CREATE_MESSAGE_TABLE and DROP_MESSAGE_TABLE spell the table name out literally, so changing
     * this constant alone does not rename the table they create or drop.
     */
    public static final String TABLE_NAME = "message";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_READ = "read";
    public static final String COLUMN_NEW = "isnew";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SEQUENCE = "sequence";


    /**
     * Only id has a declared type; INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, so a
     * row inserted without an id gets one assigned, while the other columns are typeless and keep
     * values as given.
     */
    public static final String CREATE_MESSAGE_TABLE = "CREATE TABLE message(" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_CONTENT + ", " +
            COLUMN_READ + ", " +
            COLUMN_NEW + ", " +
            COLUMN_DATE + ", " +
            COLUMN_NAME + ", " +
            COLUMN_SEQUENCE + ")";

    public static final String DROP_MESSAGE_TABLE = "DROP TABLE IF EXISTS message";

    /**
     * Leaves out id, so an insert or projection built from it leaves the key for SQLite to assign;
     * the order here is independent of the create statement.
     */
    public static final String[] COLUMNS = {
            COLUMN_CONTENT,
            COLUMN_READ,
            COLUMN_NEW,
            COLUMN_DATE,
            COLUMN_NAME,
            COLUMN_SEQUENCE
    };

    /**
     * Same as COLUMNS with id first, for reads or writes that address an existing row by its key.
     */
    public static final String[] COLUMNS_UPDATE = {
            COLUMN_ID,
            COLUMN_CONTENT,
            COLUMN_READ,
            COLUMN_NEW,
            COLUMN_DATE,
            COLUMN_NAME,
            COLUMN_SEQUENCE
    };


    /**
     * Two-digit day, full month name and four-digit year, unlike the unpadded day in
     * InvoiceModel.DATE_FORMAT; nothing in this class applies it.
     */
    public static final String DATE_FORMAT = "dd MMMM yyyy";

    /**
     * Message type codes are strings, not numbers, so they are compared as text; "6" and "66" are
     * distinct codes and the set has no "5".
     */
    public static final String TYPE_SWITCH_RATE= "0";
    public static final String TYPE_INVOICE_READY= "1";
    public static final String TYPE_METER_REMINDER= "2";
    public static final String TYPE_INVOICE_REMINDER= "3";
    public static final String TYPE_USAGE= "4";
    public static final String TYPE_SAVING_GOAL_REMINDER_CONV= "6";
    public static final String TYPE_SAVING_GOAL_REMINDER_SM= "66";
    public static final String TYPE_YEARLY_BILL= "7";
    public static final String TYPE_ADVICE= "advice";


    /**
     * Each instance mirrors one row: id, content, read, isnew, date, Name and Sequence correspond
     * to the table's columns.
     */
    private int id;
    private String content;
    /**
     * read and isnew are kept as ints, matching how SQLite stores flags; this class does not
     * define which values mean read or new.
     */
    private int read;
    private int isnew;
    private String date;
    /**
     * Held separately from date: setting one never updates the other, so callers that use both
     * must set both.
     */
    private DateTime dateTime;
    private String Name;
    /**
     * From here to Status the fields have no column in the message table, so this schema cannot
     * store them.
     */
    private String Address;
    private String CorrespondenceType;
    private String ModificationDate;
    private String Month;
    private String NewAddress;
    private String NewAmount;
    private String NewBankAccountNumber;
    private String NewMediaType;
    private String NewNotAVorm;
    private String NewPaymentMethod;
    private String NewUserName;
    private String OldAddress;
    private String OldAmount;
    private String OldBankAccountNumber;
    private String OldMediaType;
    private String OldNotAVorm;
    private String OldPaymentMethod;
    private String OldUserName;
    private String Product;
    private String Result;
    private String Status;

    /**
     * Defaults to 0 until setSequence is called.
     */
    private int Sequence;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getRead() {
        return read;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getDate() {
        return date;
    }

    /**
     * Logs each call at debug level, with the value appended directly after the fixed text.
     */
    public void setDate(String date) {
        this.date = date;
        Log.d(TAG, "221.setDate: date"+date);
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCorrespondenceType() {
        return CorrespondenceType;
    }

    public void setCorrespondenceType(String correspondenceType) {
        CorrespondenceType = correspondenceType;
    }

    public String getModificationDate() {
        return ModificationDate;
    }

    public void setModificationDate(String modificationDate) {
        ModificationDate = modificationDate;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getNewAddress() {
        return NewAddress;
    }

    public void setNewAddress(String newAddress) {
        NewAddress = newAddress;
    }

    public String getNewAmount() {
        return NewAmount;
    }

    public void setNewAmount(String newAmount) {
        NewAmount = newAmount;
    }

    public String getNewBankAccountNumber() {
        return NewBankAccountNumber;
    }

    public void setNewBankAccountNumber(String newBankAccountNumber) {
        NewBankAccountNumber = newBankAccountNumber;
    }

    public String getNewMediaType() {
        return NewMediaType;
    }

    public void setNewMediaType(String newMediaType) {
        NewMediaType = newMediaType;
    }

    public String getNewNotAVorm() {
        return NewNotAVorm;
    }

    public void setNewNotAVorm(String newNotAVorm) {
        NewNotAVorm = newNotAVorm;
    }

    public String getNewPaymentMethod() {
        return NewPaymentMethod;
    }

    public void setNewPaymentMethod(String newPaymentMethod) {
        NewPaymentMethod = newPaymentMethod;
    }

    public String getNewUserName() {
        return NewUserName;
    }

    public void setNewUserName(String newUserName) {
        NewUserName = newUserName;
    }

    public String getOldAddress() {
        return OldAddress;
    }

    public void setOldAddress(String oldAddress) {
        OldAddress = oldAddress;
    }

    public String getOldAmount() {
        return OldAmount;
    }

    public void setOldAmount(String oldAmount) {
        OldAmount = oldAmount;
    }

    public String getOldBankAccountNumber() {
        return OldBankAccountNumber;
    }

    public void setOldBankAccountNumber(String oldBankAccountNumber) {
        OldBankAccountNumber = oldBankAccountNumber;
    }

    public String getOldMediaType() {
        return OldMediaType;
    }

    public void setOldMediaType(String oldMediaType) {
        OldMediaType = oldMediaType;
    }

    public String getOldNotAVorm() {
        return OldNotAVorm;
    }

    public void setOldNotAVorm(String oldNotAVorm) {
        OldNotAVorm = oldNotAVorm;
    }

    public String getOldPaymentMethod() {
        return OldPaymentMethod;
    }

    public void setOldPaymentMethod(String oldPaymentMethod) {
        OldPaymentMethod = oldPaymentMethod;
    }

    public String getOldUserName() {
        return OldUserName;
    }

    public void setOldUserName(String oldUserName) {
        OldUserName = oldUserName;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getSequence() {
        return Sequence;
    }

    /**
     * Logs the stored value after assigning it, so the log shows the field as set.
     */
    public void setSequence(int sequence) {
        Sequence = sequence;
        Log.d(TAG,"setSequence Sequence = "+this.Sequence);
    }
}
