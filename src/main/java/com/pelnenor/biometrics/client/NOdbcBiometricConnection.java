package com.pelnenor.biometrics.client;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * ODBC-backed database connection. Every setting is a named String property read and written
 * through getProperty and setProperty. Each name literal is a plain string the compiler cannot
 * check, so a getter and its setter must use the same spelling.
 */
public final class NOdbcBiometricConnection extends NDatabaseBiometricConnection {

    static {
        Native.register(NOdbcBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference typeResult) {
                return NOdbcBiometricConnectionTypeOf(typeResult);
            }
        }, NOdbcBiometricConnection.class, new FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                return new NOdbcBiometricConnection(handle, false);
            }
        });
    }

    /**
     * Creates new instance of object.
     */
    public NOdbcBiometricConnection() {
        // create() runs before the superclass constructor. A failed native creation throws from
        // NResult.check, and no wrapper is built.
        this(create(), true);
    }

    NOdbcBiometricConnection(HNObject handle, boolean incrementRef) {
        super(handle, incrementRef);
    }

    private static native int NOdbcBiometricConnectionCreate(HNObjectByReference hConnection);

    static native int NOdbcBiometricConnectionTypeOf(HNObjectByReference typeResult);

    private static HNObject create() {
        HNObjectByReference hConnection = new HNObjectByReference();
        NResult.check(NOdbcBiometricConnectionCreate(hConnection));
        return hConnection.getValue();
    }

    /**
     * Gets native type of NOdbcBiometricConnection.
     *
     * @return native type
     */
    public static NType nativeTypeOf() {
        HNObjectByReference typeResult = new HNObjectByReference();
        NResult.check(NOdbcBiometricConnectionTypeOf(typeResult));
        final HNObject hType = typeResult.getValue();
        boolean error = true;
        try {
            NType type = NObject.fromHandle(hType, true, true, NType.class);
            error = false;
            return type;
        } finally {
            // The handle is released only when wrapping it failed
            NObject.unref(error ? hType : null);
        }
    }

    /**
     * Gets or sets SQL query for deleting subjects from database.
     *
     * @return String value.
     */
    public String getClearQuery() {
        // ClearQuery is a separate property name from DeleteQuery, although both are documented as
        // deleting subjects.
        return getProperty("ClearQuery", String.class);
    }

    /**
     * Gets or sets value specifying connection string for reaching the SQL Server. This depends
     * completely on the ODBC driver in use, but the following example might give you an idea:
     * "DRIVER=SQL Server;UID=MySQLUserName;PWD=MySQLPassword;APP=BiometricServer;DATABASE=DBName;SERVER=SQLServerInstallationName\\SQLEXPRESS;TRUSTED_CONNECTION=YES;AUTO_TRANSLATE=no;" when
     * using {@code Microsoft ODBC Driver for SQL Server}.
     *
     * @return String value
     */
    public String getConnectionString() {
        // The format of this value is set by the ODBC driver in use. As the example shows, it may
        // hold credentials such as UID and PWD.
        return getProperty("ConnectionString", String.class);
    }

    /**
     * Gets or sets SQL query for deleting subjects from database.
     *
     * @return String value.
     */
    public String getDeleteQuery() {
        return getProperty("DeleteQuery", String.class);
    }

    /**
     * Gets or sets SQL query for enrolling subject in database.
     *
     * @return String value.
     */
    public String getEnrollQuery() {
        return getProperty("EnrollQuery", String.class);
    }

    /**
     * Gets or sets SQL query for selecting all subjects from database.
     *
     * @return String value.
     */
    public String getSelectAllQuery() {
        return getProperty("SelectAllQuery", String.class);
    }

    /**
     * Gets or sets SQL query for selecting subject from database.
     *
     * @return String value.
     */
    public String getSelectSubjectQuery() {
        return getProperty("SelectSubjectQuery", String.class);
    }

    /**
     * Gets or sets column name for subject id in table.
     *
     * @return String value.
     */
    public String getSubjectIdColumn() {
        return getProperty("SubjectIdColumn", String.class);
    }

    /**
     * Gets or sets value specifying database table name.
     *
     * @return String value.
     */
    public String getTableName() {
        return getProperty("TableName", String.class);
    }

    /**
     * Gets or sets column name for template in table.
     *
     * @return String value.
     */
    public String getTemplateColumn() {
        return getProperty("TemplateColumn", String.class);
    }

    /**
     * Gets or sets SQL query for deleting subjects from database.
     *
     * @param value
     * String value.
     */
    public void setClearQuery(String value) {
        // Writes ClearQuery only; DeleteQuery is set through setDeleteQuery under its own property
        // name.
        setProperty("ClearQuery", String.class, value);
    }

    /**
     * Gets or sets value specifying connection string for reaching the SQL Server. This depends
     * completely on the ODBC driver in use, but the following example might give you an idea:
     * "DRIVER=SQL Server;UID=MySQLUserName;PWD=MySQLPassword;APP=BiometricServer;DATABASE=DBName;SERVER=SQLServerInstallationName\\SQLEXPRESS;TRUSTED_CONNECTION=YES;AUTO_TRANSLATE=no;" when
     * using {@code Microsoft ODBC Driver for SQL Server}.
     *
     * @param value
     * String value
     */
    public void setConnectionString(String value) {
        // The value is handed on as a String property with no parsing here. As the example shows,
        // it may carry a user name and password.
        setProperty("ConnectionString", String.class, value);
    }

    /**
     * Gets or sets SQL query for deleting subjects from database.
     *
     * @param value
     * String value.
     */
    public void setDeleteQuery(String value) {
        setProperty("DeleteQuery", String.class, value);
    }

    /**
     * Gets or sets SQL query for enrolling subject in database.
     *
     * @param value
     * String value.
     */
    public void setEnrollQuery(String value) {
        setProperty("EnrollQuery", String.class, value);
    }

    /**
     * Gets or sets SQL query for selecting all subjects from database.
     *
     * @param value
     * String value.
     */
    public void setSelectAllQuery(String value) {
        setProperty("SelectAllQuery", String.class, value);
    }

    /**
     * Gets or sets SQL query for selecting subject from database.
     *
     * @param value
     * String value.
     */
    public void setSelectSubjectQuery(String value) {
        setProperty("SelectSubjectQuery", String.class, value);
    }

    /**
     * Gets or sets column name for subject id in table.
     *
     * @param value
     * String value.
     */
    public void setSubjectIdColumn(String value) {
        // SubjectIdColumn, TemplateColumn and TableName are plain strings. Nothing in this class
        // checks them against the database or against the query properties.
        setProperty("SubjectIdColumn", String.class, value);
    }

    /**
     * Gets or sets value specifying database table name.
     *
     * @param value
     * String value.
     */
    public void setTableName(String value) {
        setProperty("TableName", String.class, value);
    }

    /**
     * Gets or sets column name for template in table.
     *
     * @param value
     * String value.
     */
    public void setTemplateColumn(String value) {
        setProperty("TemplateColumn", String.class, value);
    }
}
