/*
 * Holds one shared TypeRef constant for each type name. They are built once when the interface is
 * first initialized, so any code that reads these fields gets the same instance each time and may
 * compare them by reference.
 */
package org.braranor.visualstudio;

/**
 * <p>Type Names Dictionary</p>
 * <p>Shared type references, one for each known type name.</p>
 */
public interface TypeNames {
  /**
   * Primitive types, each named by its Java keyword.
   */
  public static final TypeRef INT = new TypeRef("int");
  public static final TypeRef SHORT = new TypeRef("short");
  public static final TypeRef BYTE = new TypeRef("byte");
  public static final TypeRef CHAR = new TypeRef("char");
  public static final TypeRef FLOAT = new TypeRef("float");
  public static final TypeRef DOUBLE = new TypeRef("double");
  public static final TypeRef LONG = new TypeRef("long");
  public static final TypeRef BOOLEAN = new TypeRef("boolean");
  /**
   * The return type of methods that return nothing.
   */
  public static final TypeRef VOID = new TypeRef("void");
  /**
   * From here on the names are those of javax.microedition.lcdui classes, apart from Object and
   * String, which are java.lang types, and the zero-length EMPTY name.
   */
  public static final TypeRef FORM = new TypeRef("Form");
  public static final TypeRef LIST = new TypeRef("List");
  public static final TypeRef ALERT = new TypeRef("Alert");
  public static final TypeRef TEXT_BOX = new TypeRef("TextBox");
  public static final TypeRef IMAGE = new TypeRef("Image");
  public static final TypeRef COMMAND = new TypeRef("Command");
  public static final TypeRef OBJECT = new TypeRef("Object");
  public static final TypeRef TICKER = new TypeRef("Ticker");
  public static final TypeRef DISPLAY = new TypeRef("Display");
  public static final TypeRef EMPTY = new TypeRef("");
  public static final TypeRef GRAPHICS = new TypeRef("Graphics");
  public static final TypeRef STRING_ITEM = new TypeRef("StringItem");
  public static final TypeRef STRING = new TypeRef("String");
  public static final TypeRef GAUGE = new TypeRef("Gauge");
  public static final TypeRef CHOICE_GROUP = new TypeRef("ChoiceGroup");
  public static final TypeRef DATE_FIELD = new TypeRef("DateField");
  public static final TypeRef IMAGE_ITEM = new TypeRef("ImageItem");
  public static final TypeRef SPACER = new TypeRef("Spacer");
  public static final TypeRef TEXT_FIELD = new TypeRef("TextField");
}
