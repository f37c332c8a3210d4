/*
 * Models a method as a return type, a name, a raw parameter string and two ordered lists of
 * Statement objects, a prologue and a body, and renders it as source text. Wherever statements are
 * read or set by index, the two lists act as one sequence with the prologue first. Equality and
 * hashing use the name and the parameter string but not the return type or the statements.
 */
package org.braranor.visualstudio;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.Statement;
import unnamed.StringUtil;

public final class MethodDecl {
    private TypeRef returnType;

    private String name;
    private String params;
    private Vector prologue = new Vector();
    private Vector body = new Vector();

    public MethodDecl(TypeRef returnType, String name, String params) {
        this.returnType = returnType;
        this.name = name;
        // A null parameter string is stored as empty, so a method built without parameters prints
        // "()"; setParams can still store null later.
        if (params != null) {
            this.params = params;
        } else {
            this.params = "";
        }

    }

    public final String toString() {
        // Emits "returnType name (params)" and then a brace line, followed by every prologue and
        // body statement on its own line through its toString, and finally a closing brace.
        StringBuffer buffer = new StringBuffer(new StringBuffer().append(this.returnType.toString()).append(" ").append(this.name).append(" (").toString());
        buffer.append(this.params);
        buffer.append(")\n{\n");

        Enumeration prologueItems = this.prologue.elements();

        while(prologueItems.hasMoreElements()) {
            buffer.append(new StringBuffer().append(prologueItems.nextElement()).append("\n").toString());
        }

        Enumeration bodyItems = this.body.elements();

        while(bodyItems.hasMoreElements()) {
            buffer.append(new StringBuffer().append(bodyItems.nextElement()).append("\n").toString());
        }

        buffer.append("}");
        return buffer.toString();
    }

    public final boolean equals(Object obj) {
        if(obj == null) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            MethodDecl other = (MethodDecl)obj;
            if(this.name == null?other.name != null:!this.name.equals(other.name)) {
                return false;
            } else {
                // Parameters match when both are the same reference, which covers both being null,
                // or when they are equal strings.
                return this.params != other.params && (this.params == null || !this.params.equals(other.params))?false:true;
            }
        }
    }

    // Methods are equal by name and parameters, so the return type is not hashed.
    public final int hashCode() {
        int nameHash = this.name != null?this.name.hashCode():0;
        int paramsHash = this.params != null?this.params.hashCode():0;
        return (0x5d * 31 ^ nameHash) * 31 ^ paramsHash;
    }

    public final void addPrologue(Statement statement) {
        this.prologue.addElement(statement);
    }

    public final void addBody(Statement statement) {
        this.body.addElement(statement);
    }

    public final String getName() {
        return this.name;
    }

    public final TypeRef getReturnType() {
        return this.returnType;
    }

    public final String getParams() {
        return this.params;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setReturnType(TypeRef returnType) {
        this.returnType = returnType;
    }

    public final void setParams(String params) {
        this.params = params;
    }

    // Takes the part after the last space of each comma-separated parameter: its name.
    public final String getParamNames() {
        // Both an empty and a null parameter string give an empty result.
        if(!"".equals(this.params) && this.params != null) {
            String[] parts = StringUtil.tokenize(this.params, ",");
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < parts.length; ++i) {
                String part = parts[i].trim();
                // A part with no space, such as "x", gives lastIndexOf -1, so the whole part is
                // kept; "int a, String b" gives "a,b".
                part = part.substring(part.lastIndexOf(' ') + 1);
                buffer.append(part);
                if(i != parts.length - 1) {
                    buffer.append(",");
                }
            }

            return buffer.toString();
        } else {
            return "";
        }
    }

    // Each statement becomes a TextStatement of its text with the word replaced.
    public final void replaceText(String target, String replacement, boolean flag) {
        String replaced;
        // Each statement is replaced by a plain text copy, so after this call every statement in
        // both lists is a TextStatement and its original class is gone.
        for(int i = 0; i < this.prologue.size(); ++i) {
            replaced = StringUtil.replaceWord(this.prologue.elementAt(i).toString(), target, replacement);
            this.prologue.setElementAt(new TextStatement(replaced), i);
        }

        for(int i = 0; i < this.body.size(); ++i) {
            replaced = StringUtil.replaceWord(this.body.elementAt(i).toString(), target, replacement);
            this.body.setElementAt(new TextStatement(replaced), i);
        }

    }

    // Indices run through the prologue first, then the body.
    public final Statement getStatement(int index) {
        // With a prologue of size 2, index 1 is the second prologue statement and index 3 is the
        // second body statement; an index outside both lists makes Vector.elementAt throw
        // ArrayIndexOutOfBoundsException.
        return index < this.prologue.size()?(Statement)this.prologue.elementAt(index):(Statement)this.body.elementAt(index - this.prologue.size());
    }

    public final void setStatement(int index, Statement statement) {
        // Uses the same combined index as getStatement; it replaces an existing statement and
        // cannot append one.
        if(index < this.prologue.size()) {
            this.prologue.setElementAt(statement, index);
        } else {
            this.body.setElementAt(statement, index - this.prologue.size());
        }

    }

    public final Statement[] getStatements() {
        // The returned array is new, so changing its slots does not change the method, but it
        // holds the same Statement objects as the lists.
        Statement[] statements = new Statement[this.prologue.size() + this.body.size()];

        for(int i = 0; i < this.prologue.size(); ++i) {
            statements[i] = (Statement)this.prologue.elementAt(i);
        }

        for(int i = 0; i < this.body.size(); ++i) {
            statements[i + this.prologue.size()] = (Statement)this.body.elementAt(i);
        }

        return statements;
    }

    // A statement known only by its text; its header is the first line.
    private static final class TextStatement extends Statement {
        private final String text;

        TextStatement(String text) {
            this.text = text;
        }

        public final String toString() {
            return this.text;
        }

        public final String getHeader() {
            // Returns the text up to the first newline, or the whole text when it has none.
            return this.text.indexOf('\n') < 0?this.text:this.text.substring(0, this.text.indexOf('\n'));
        }
    }
}
