package com.melvirex.sled;

import android.text.TextUtils;

/**
 * Represents a data unit to be sent to the server.
 */
public class DataPackage {

    protected byte commandCode;
    protected byte operateCode;
    protected DataContent[] dataContents;

    public DataPackage(byte commandCode, byte operateCode) {
        // No content is set, so dataContents stays null and getDataCount() returns 0.
        this(commandCode, operateCode, null);
    }

    /**
     * Initializes a new instance of the DataPackage class.
     *
     * @param commandCode the command code.
     * @param operateCode the operate code.
     * @param dataText the data text, ignored when empty.
     */
    public DataPackage(byte commandCode, byte operateCode, String dataText) {
        this.commandCode = commandCode;
        this.operateCode = operateCode;
        this.setDataContent(dataText);
    }

    public void setDataContent(String dataText) {
        // Null or empty text leaves any existing contents unchanged instead of clearing them.
        if (!TextUtils.isEmpty(dataText)) {
            // Encoded with the platform default charset.
            DataContent content = new DataContent(dataText.getBytes());
            // Non-empty text replaces all previous contents with exactly one item.
            this.dataContents = new DataContent[]{content};
        }

    }


    /**
     * Gets the command code.
     */
    public byte getCommandCode() {
        return commandCode;
    }

    /**
     * Sets the command code.
     */
    public void setCommandCode(byte commandCode) {
        this.commandCode = commandCode;
    }

    /**
     * Gets the operate code.
     */
    public byte getOperateCode() {
        return operateCode;
    }

    /**
     * Sets the operate code.
     */
    public void setOperateCode(byte operateCode) {
        this.operateCode = operateCode;
    }

    /**
     * Gets the count of data content.
     */
    public int getDataCount() {
        // A null array counts as zero contents.
        return this.dataContents == null ? 0 : this.dataContents.length;
    }

    /**
     * Gets the data contents.
     */
    public DataContent[] getDataContents() {
        // Returns the held array itself, so changes to it change this package.
        return dataContents;
    }

    /**
     * Sets the data contents.
     */
    public void setDataContents(DataContent[] dataContents) {
        this.dataContents = dataContents;
    }
}
