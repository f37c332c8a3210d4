/*
 * Describes a type by name, an integer access modifier and an array depth, and prints it as source
 * text such as "public int[][]". Equality and hashing use only the name and the depth, so the
 * modifier never affects comparison.
 */
package org.braranor.visualstudio;

public final class TypeRef implements TypeNames {
   private int modifier;
   private String name;
   private int arrayDims = 0;

   /**
    * Copies the name and modifier of source but takes the depth given here, so an int with dims 2
    * prints "int[][]".
    */
   public TypeRef(TypeRef source, int dims) {
      this(source.name, source.modifier, dims);
   }

   private TypeRef(String name, int modifier, int dims) {
      this.name = name;
      this.modifier = modifier;
      this.arrayDims = dims;
   }

   public TypeRef(String name, int modifier) {
      this(name, modifier, 0);
   }

   public TypeRef(String name) {
      this(name, 0);
   }

   public final String toString() {
      String text = new String(this.name);
      // Modifier 1 adds a public prefix, 2 adds private and 3 adds protected; any other value
      // prints the bare name.
      if(this.modifier == 1) {
         text = new StringBuffer().append("public ").append(text).toString();
      }

      if(this.modifier == 2) {
         text = new StringBuffer().append("private ").append(text).toString();
      }

      if(this.modifier == 3) {
         text = new StringBuffer().append("protected ").append(text).toString();
      }

      // Adds one "[]" per dimension; zero dimensions add nothing.
      for(int i = 0; i < this.arrayDims; ++i) {
         text = new StringBuffer().append(text).append("[]").toString();
      }

      return text;
   }

   public final boolean equals(Object obj) {
      if(obj == null) {
         return false;
      } else if(this.getClass() != obj.getClass()) {
         return false;
      } else {
         TypeRef other = (TypeRef)obj;
         if(this.name == null?other.name != null:!this.name.equals(other.name)) {
            return false;
         } else {
            return this.arrayDims == other.arrayDims;
         }
      }
   }

   public final int hashCode() {
      int nameHash = this.name != null?this.name.hashCode():0;
      return (0x9f ^ nameHash) * 53 ^ this.arrayDims;
   }
}
