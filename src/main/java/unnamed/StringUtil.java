package unnamed;

import java.util.Vector;

public final class StringUtil
{

    // true for characters that may be part of an identifier (letters, '_' and '$')
    private static boolean isIdentChar(char ch)
	{
        if(ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')
                return true;
        else
        if(ch != '_' && ch != '$')
        {
                return false;
        }
        else
        {
                return true;
        }
    }

    public static String replaceWord(String str, String what, String with)
	{
        // An empty or unchanged replacement returns at once.
        if(what.equals(with) || what.equals(""))
			return str;

        // Each search starts after the last match or replacement, so a replacement that holds
        // the word is not searched again.
        for(int idx = str.indexOf(what); idx >= 0; idx = str.indexOf(what, idx + 1))
        {
            // Only a match with no letter, '_' or '$' right before or after it is replaced; a match
            // inside a longer word is passed over.
            if(idx != 0 && isIdentChar(str.charAt(idx - 1)) || idx + what.length() != str.length() && isIdentChar(str.charAt(idx + what.length())))
                continue;

            if(idx != 0)
                System.out.println(str.charAt(idx - 1));
            else System.out.println("idx==0");

            if(idx + what.length() - str.length() != 0)
                System.out.println(str.charAt(idx + what.length()));
            else System.out.println("idx+what.length()-str.length()==0");
		
            // For example, replaceWord("a+foo", "foo", "bar") gives "a+bar".
            String s3 = str.substring(0, idx);
            s3 = s3 + with;
            str = s3 + str.substring(idx + what.length());
            idx = s3.length() - 1;
        }
        return str;
    }

    public static void replaceInBuffer(StringBuffer sb, String what, String with)
	{
        // The empty and same-text cases change nothing.
        if(what.equals(with) || what.equals(""))
			return;
        // Each search starts after the last replacement, so a replacement that holds the text is
        // not searched again.
        for(int i = 0; (i = sb.toString().indexOf(what, i)) >= 0; i += with.length())
        {
            // Deleting and then inserting at the same index puts the replacement exactly where the
            // match was.
            sb.delete(i, i + what.length());
            sb.insert(i, with);
        }
    }

    /**
     * Gives an empty array when there are no tokens.
     */
    public static String[] tokenize(String s, String s1)
	{
        DelimitedTokenizer stringtokenizer = new DelimitedTokenizer(s, s1);
        Vector vector = new Vector();
        do
        {
                if(!stringtokenizer.hasMoreTokens())
                        break;
                vector.addElement(stringtokenizer.nextToken());
        } while(true);
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }
}
