package org.braranor.visualstudio;

/**
 * Fields in an interface are implicitly public static final, so each DataType here is created once
 * and shared by every class that uses or implements this interface. Holding these instances lets
 * code reuse one object per type name.
 */
public interface JavaTypeNames {

    public final DataType intType = new DataType("int");
    public final DataType shortType = new DataType("short");
    public final DataType byteType = new DataType("byte");
    public final DataType charType = new DataType("char");
    public final DataType floatType = new DataType("float");
    public final DataType doubleType = new DataType("double");
    public final DataType longType = new DataType("long");
    public final DataType booleanType = new DataType("boolean");
    public final DataType voidType = new DataType("void");
    public final DataType formType = new DataType("Form");
    public final DataType listType = new DataType("List");
    public final DataType alertType = new DataType("Alert");
    public final DataType textBoxType = new DataType("TextBox");
    public final DataType imageType = new DataType("Image");
    public final DataType commandType = new DataType("Command");
    public final DataType objectType = new DataType("Object");
    public final DataType tickerType = new DataType("Ticker");
    public final DataType displayType = new DataType("Display");
    public final DataType emptyType = new DataType("");
    public final DataType graphicsType = new DataType("Graphics");
    public final DataType stringItemType = new DataType("StringItem");
    public final DataType stringType = new DataType("String");
    public final DataType gaugeType = new DataType("Gauge");
    public final DataType choiceGroupType = new DataType("ChoiceGroup");
}
