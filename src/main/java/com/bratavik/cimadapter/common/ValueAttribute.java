package com.bratavik.cimadapter.common;

	/**
	 * This class holds the Value of an attribute of an instance.This class is held
	 * within Property class. The value is kept in the field matching its data type.
	 * 
	 * 
	 * @see    Property
	 *
	 */
public class ValueAttribute implements IAttribute {

  /**
   * Only the field that matches dataType holds the value. The other fields keep their Java
   * defaults.
   */
  public String stringData;
  public int intData;
  public long longData;
  public float floatData;
  public boolean booleanData;
  public Object objectData;
  private static final long serialVersionUID = 7526472295622776109L;
  /**
   * Type of the held value: 1 or 2 int, 3 long, 4 float, 5 string, 6 default, 7 boolean, 8 object
   */
  public int dataType;

 
  /**
   * Default Constructor
   *
   */
  public ValueAttribute() {
	  // Type 6 carries no value, so toString returns "".
	  dataType = Constants.NULL_DATA;
  }
  
  /**
   * Constructor for Int value
   * @param intData - Integer value
   * @param type - Data type of the value 
   */
  public ValueAttribute(int intData,int type) {
	  // The caller picks the type code. toString and the copy read intData only for codes 1 and 2.
	  this.intData = intData;
	  dataType = type;
  }
  
  /**
   * Constructor with default int type
   * @param intData - Integer value
   */
  public ValueAttribute(int intData) {	  
	  this.intData = intData;
	  dataType = Constants.INTEGER_U16;
  }
  
  /**
   * Constructor for Long data
   * @param longData - Long value
   * @param type - Data type
   */
  public ValueAttribute(long longData,int type) {
	  // toString and the copy read longData only when the type is 3.
	  this.longData = longData;
	  dataType = type;
  }
  
  /**
   * Constructor for float value
   * @param floatData - Float value
   */
  public ValueAttribute(float floatData) {
	  dataType = Constants.FLOAT_DATA;
	  this.floatData = floatData;
  }
  
  /**
   * Constructor for String value
   * @param message - String message
   */
	public ValueAttribute(String message) {
		dataType = Constants.STRING_DATA;
		// Copies the text. A null message throws NullPointerException.
		stringData = new String(message);
	}
	
	/**
	 * Constructor for boolean value
	 * @param boolData - Boolean value
	 */
	public ValueAttribute(boolean boolData){
		dataType = Constants.BOOLEAN_DATA;
		this.booleanData = boolData;
	}
	
    /**
     * Constructor for object value
     * @param objData - Object value
     */
	public ValueAttribute(Object objData){
		dataType = Constants.OBJECT_DATA;
		this.objectData = objData;
	}
	
  /**
   * Returns a deep copy of the value attribute
   * @ return - Returns the copy of the value attribute
   */
  public IAttribute deepCopy() {
	  // Copies into a new default instance, which then takes over the type code and matching field
	  // of this one. An object value (type 8) is shared, not copied.
	  ValueAttribute copyAttr = new ValueAttribute();	  
	  copyAttr.deepCopy(this);	  
	  return copyAttr;
  }
 

	private void deepCopy(ValueAttribute copyAttr) {
		// dataType is copied first because it decides which field the branches below read.
		dataType = copyAttr.dataType;
		if (dataType == Constants.INTEGER_U16 || dataType == Constants.INTEGER_U32)
			this.intData = copyAttr.intData;
		else if (dataType == Constants.INTEGER_U64)
			longData = copyAttr.longData;
		else if (dataType == Constants.FLOAT_DATA)
			floatData = copyAttr.floatData;
		else if (dataType == Constants.STRING_DATA)
			this.stringData = new String(copyAttr.stringData);
		else if (dataType == Constants.BOOLEAN_DATA)
			booleanData = copyAttr.booleanData;
		else if (dataType == Constants.OBJECT_DATA)
			objectData = copyAttr.objectData;
	}
/**
 * Returns the String representation of the calling object
 * @ return - String representation 
 */
  public String toString() 
  {
	StringBuffer buffer = new StringBuffer();

	// Types 6 and 8 add nothing and give an empty string.
	if(dataType == Constants.INTEGER_U16 || dataType == Constants.INTEGER_U32)
		buffer.append(intData);
	else if(dataType == Constants.INTEGER_U64)
		buffer.append(longData);
	else if(dataType == Constants.FLOAT_DATA)
		buffer.append(floatData);
	else if(dataType == Constants.STRING_DATA)
		buffer.append(stringData);
	else if(dataType == Constants.BOOLEAN_DATA)
		buffer.append(booleanData);

	return buffer.toString(); 
}

  /**
   * Returns the string value
   * @return - String value
   */
	public String getStringValue() {
		return stringData;
	}

    /**
     * Returns the integer value
     * @return - Integer value
     */	
	public int getIntValue() {
		return intData;
	}
	
    /**
     * Returns the long value
     * @return - Long value
     */	
	public long getLongValue(){
		return longData;
	}

    /**
     * Returns the float value
     * @return - Float value
     */	
	public float getFloatValue() {
		return floatData;
	}
	
    /**
     * Returns the data type of the value
     * @return - Data type of the value
     */
	public int getDataType(){
		return dataType;
	}
	
    /**
     * Returns the boolean value
     * @return - Boolean value
     */
	public boolean getBooleanValue(){
		return booleanData;
	}
	
    /**
     * Returns the object value
     * @return - Object value
     */	
	public Object getObjectValue(){
		return objectData;
	}
}
