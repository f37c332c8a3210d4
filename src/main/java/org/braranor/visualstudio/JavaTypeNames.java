package org.braranor.visualstudio;

/**
 * Fields in an interface are implicitly public static final, so each TypeRef here is created once
 * and shared by every class that uses or implements this interface. Holding these instances lets
 * code reuse one object per type name.
 */
public interface JavaTypeNames {

    public final TypeRef intType = new TypeRef("int");
    public final TypeRef shortType = new TypeRef("short");
    public final TypeRef byteType = new TypeRef("byte");
    public final TypeRef charType = new TypeRef("char");
    public final TypeRef floatType = new TypeRef("float");
    public final TypeRef doubleType = new TypeRef("double");
    public final TypeRef longType = new TypeRef("long");
    public final TypeRef booleanType = new TypeRef("boolean");
    public final TypeRef voidType = new TypeRef("void");
    public final TypeRef formType = new TypeRef("Form");
    public final TypeRef listType = new TypeRef("List");
    public final TypeRef alertType = new TypeRef("Alert");
    public final TypeRef textBoxType = new TypeRef("TextBox");
    public final TypeRef imageType = new TypeRef("Image");
    public final TypeRef commandType = new TypeRef("Command");
    public final TypeRef objectType = new TypeRef("Object");
    public final TypeRef tickerType = new TypeRef("Ticker");
    public final TypeRef displayType = new TypeRef("Display");
    public final TypeRef emptyType = new TypeRef("");
    public final TypeRef graphicsType = new TypeRef("Graphics");
    public final TypeRef stringItemType = new TypeRef("StringItem");
    public final TypeRef stringType = new TypeRef("String");
    public final TypeRef gaugeType = new TypeRef("Gauge");
    public final TypeRef choiceGroupType = new TypeRef("ChoiceGroup");
}
