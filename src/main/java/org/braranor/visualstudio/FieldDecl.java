/*
 * Holds one field declaration as a type, a name and an optional initial value, and prints it as a
 * single source line ending in a semicolon. Equality and hashing use only the name, so two fields
 * with different types but the same name count as the same field.
 */
package org.braranor.visualstudio;

public final class FieldDecl {
    private TypeRef type;
    private String name;
    private String value;

    public final String getValue() {
        return value;
    }

    public FieldDecl(TypeRef type, String name) {
        this(type, name, null);
    }

    public FieldDecl(TypeRef type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public final String toString() {
        String text;
        // Builds the type, a space and the name, and adds " = value" only when the value is
        // neither null nor empty. It then adds a semicolon unless the text already ends with one,
        // so int, x, 5 gives "int x = 5;" and a value of "5;" gives the same line.
        if (!(text = new StringBuffer().append(this.type.toString()).append(" ").append(this.name).append((this.value == null || this.value.length() == 0)?"":new StringBuffer().append(" = ").append(this.value).toString()).toString()).endsWith(";")) {
            text = new StringBuffer().append(text).append(";").toString();
        }

        return text;
    }

    public final TypeRef getType() {
        return this.type;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean equals(Object obj) {
        if(obj == null) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            FieldDecl other = (FieldDecl)obj;
            return this.name == null?other.name == null:this.name.equals(other.name);
        }
    }

    // Fields are equal by name alone, so only the name is hashed.
    public final int hashCode() {
        int nameHash = this.name != null?this.name.hashCode():0;
        return 0x123 * 97 ^ nameHash;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(TypeRef type) {
        this.type = type;
    }
}
