/*
 * Checks Java source text for lexical and syntax errors without building a tree. process restarts
 * the CharStream on the current text. The parser methods pull Tokens through getToken, which lexes
 * lazily and links each token to the next, so a look-ahead never lexes a token twice. Where a
 * declaration, a statement or a cast can't be told apart from the next token, scan tries a short
 * grammar and then restores the position. Errors leave process as ParseException, or as
 * PositionException for a bad character or an unclosed literal or comment.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Syntax checker of the Java language of MIDlets (Java 1.4). process() reads the text through
 * CharStream, links its Tokens through next and parses it by recursive descent. A syntax error
 * throws ParseException, a lexical one PositionException.
 */
public final class SyntaxChecker {
    /**
     * The index of each image is its token kind, and kinds maps images back to indexes, so
     * inserting or moving an entry shifts every kind after it, KEYWORDS and OPERATORS included.
     */
    private static final String[] tokenImage = {
        "<EOF>", "<INTEGER_LITERAL>", "<FLOATING_POINT_LITERAL>", "<CHARACTER_LITERAL>",
        "<STRING_LITERAL>", "<IDENTIFIER>",
        "\"abstract\"", "\"assert\"", "\"boolean\"", "\"break\"", "\"byte\"", "\"case\"",
        "\"catch\"", "\"char\"", "\"class\"", "\"const\"", "\"continue\"", "\"default\"", "\"do\"",
        "\"double\"", "\"else\"", "\"extends\"", "\"false\"", "\"final\"", "\"finally\"",
        "\"float\"", "\"for\"", "\"goto\"", "\"if\"", "\"implements\"", "\"import\"",
        "\"instanceof\"", "\"int\"", "\"interface\"", "\"long\"", "\"native\"", "\"new\"",
        "\"null\"", "\"package\"", "\"private\"", "\"protected\"", "\"public\"", "\"return\"",
        "\"short\"", "\"static\"", "\"strictfp\"", "\"super\"", "\"switch\"", "\"synchronized\"",
        "\"this\"", "\"throw\"", "\"throws\"", "\"transient\"", "\"true\"", "\"try\"", "\"void\"",
        "\"volatile\"", "\"while\"",
        "\"(\"", "\")\"", "\"{\"", "\"}\"", "\"[\"", "\"]\"", "\";\"", "\",\"", "\".\"", "\"=\"",
        "\">\"", "\"<\"", "\"!\"", "\"~\"", "\"?\"", "\":\"", "\"==\"", "\"<=\"", "\">=\"",
        "\"!=\"", "\"||\"", "\"&&\"", "\"++\"", "\"--\"", "\"+\"", "\"-\"", "\"*\"", "\"/\"",
        "\"&\"", "\"|\"", "\"^\"", "\"%\"", "\"<<\"", "\">>\"", "\">>>\"", "\"+=\"", "\"-=\"",
        "\"*=\"", "\"/=\"", "\"&=\"", "\"|=\"", "\"^=\"", "\"%=\"", "\"<<=\"", "\">>=\"",
        "\">>>=\""
    };
    private static final int EOF = 0;
    private static final int INTEGER_LITERAL = 1;
    private static final int FLOATING_POINT_LITERAL = 2;
    private static final int CHARACTER_LITERAL = 3;
    private static final int STRING_LITERAL = 4;
    private static final int IDENTIFIER = 5;
    // the first keyword and the first operator in tokenImage
    private static final int KEYWORDS = 6;
    private static final int OPERATORS = 58;

    private static final String[] MODIFIERS = {"public", "protected", "private", "static",
        "abstract", "final", "native", "synchronized", "transient", "volatile", "strictfp"};
    private static final String[] PRIMITIVES = {"boolean", "char", "byte", "short", "int",
        "long", "float", "double"};
    private static final String[] ASSIGNMENTS = {"=", "*=", "/=", "%=", "+=", "-=", "<<=",
        ">>=", ">>>=", "&=", "^=", "|="};
    private static final String[] LITERALS = {"<INTEGER_LITERAL>", "<FLOATING_POINT_LITERAL>",
        "<CHARACTER_LITERAL>", "<STRING_LITERAL>", "true", "false", "null"};
    // what may follow "(" Name ")" in a cast
    private static final String[] CAST_FOLLOWERS = {"~", "!", "(", "<IDENTIFIER>", "this",
        "super", "new", "<INTEGER_LITERAL>", "<FLOATING_POINT_LITERAL>", "<CHARACTER_LITERAL>",
        "<STRING_LITERAL>", "true", "false", "null"};
    private static final String[] EXPRESSION_START = {"<IDENTIFIER>", "(", "this", "super",
        "new", "<INTEGER_LITERAL>", "<FLOATING_POINT_LITERAL>", "<CHARACTER_LITERAL>",
        "<STRING_LITERAL>", "true", "false", "null", "void", "boolean", "char", "byte", "short",
        "int", "long", "float", "double", "+", "-", "++", "--", "!", "~"};
    private static final String[] TYPE_START = {"<IDENTIFIER>", "boolean", "char", "byte",
        "short", "int", "long", "float", "double"};

    // token image, quoted as in tokenImage, to its kind
    private static Hashtable kinds = new Hashtable();
    /**
     * A single shared instance ends every failed look-ahead, so a try that fails creates no
     * exception or message; error throws it only while a frame is open.
     */
    private static final StopError stop = new StopError();

    static {
        // Entry i becomes kind i; for example "\"(\"" maps to 58.
        for (int i = 0; i < tokenImage.length; i++) {
            kinds.put(tokenImage[i], new Integer(i));
        }
    }

    private String text;
    private CharStream stream;
    // the last token taken; its next is the one to be read
    private Token token;
    // the innermost look-ahead, or null while parsing for real
    private ParseFrame frame;

    public SyntaxChecker(String text) {
        this.text = text;
        this.stream = new CharStream(reader(text), 1, 1);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Checks the whole text as a compilation unit.
     */
    public void process() throws ParseException {
        stream.reInit(reader(text), 1, 1);
        token = new Token();
        frame = null;
        try {
            compilationUnit();
        } catch (ParseError e) {
            // The checked ParseException travels through the parser inside the unchecked
            // ParseError and is unwrapped here. PositionException, an Error, passes through
            // unchanged, and StopError can't get here because scan catches it.
            throw e.exception;
        }
    }

    private static Reader reader(String text) {
        try {
            // The text is encoded as UTF-8 and read back as UTF-8, so the Reader yields the same
            // characters; without UTF-8 support the platform default encoding is used in both
            // directions.
            return new InputStreamReader(new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new InputStreamReader(new ByteArrayInputStream(text.getBytes()));
        }
    }

    /**
     * Takes an image as written in the grammar: "while" gives 57, "(" gives 58 and "<EOF>" gives
     * 0. An unknown image gives -1, which no token has, so at() with it is always false.
     */
    private static int kind(String image) {
        // "<IDENTIFIER>" names a kind as it stands, "<" is quoted like every other image
        boolean named = image.length() > 2 && image.charAt(0) == '<' && image.endsWith(">");
        Object kind = kinds.get(named ? image : "\"" + image + "\"");

        return kind == null ? -1 : ((Integer) kind).intValue();
    }

    // ---------------------------------------------------------------- lexer

    private Token nextToken() {
        char c;

        try {
            while (true) {
                // Each pass starts a new token, so skipped whitespace and comments stay out of the
                // next token's image.
                c = stream.beginToken();
                if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
                    continue;
                }
                if (c == '/' && skipComment()) {
                    continue;
                }
                break;
            }
        } catch (IOException e) {
            // Running out of text while skipping gives an EOF token with an empty image.
            return newToken(EOF, "");
        }
        // The start position is kept before reading further, so an unclosed literal is reported at
        // its opening quote.
        int line = stream.getBeginLine();
        int column = stream.getBeginColumn();

        if (isLetter(c)) {
            readWhile(true);
            String image = stream.getImage();
            int k = kind(image);

            // A word is a keyword only when its kind falls between KEYWORDS and OPERATORS, so
            // "while" is 57; an unknown word such as "While" gives -1 and becomes an IDENTIFIER.
            return newToken(k >= KEYWORDS && k < OPERATORS ? k : IDENTIFIER, image);
        }
        // A dot starts a number only when a digit follows it, so ".5" is a number while the dot in
        // "a.b" is an operator.
        if (c >= '0' && c <= '9' || c == '.' && isDigit(peek())) {
            return number(c);
        }
        if (c == '"' || c == '\'') {
            quoted(c, line, column);
            return newToken(c == '"' ? STRING_LITERAL : CHARACTER_LITERAL, stream.getImage());
        }
        // Operators are read by longest match: the next character is kept while the longer string
        // is still an operator. For example '>' '>' '>' '=' grows to ">>>=", but in "a+-b" the '-'
        // is backed up because "+-" is not an operator.
        if (kind(String.valueOf(c)) >= OPERATORS) {
            String image = String.valueOf(c);

            try {
                while (true) {
                    char n = stream.readChar();

                    if (kind(image + n) < OPERATORS) {
                        stream.backup(1);
                        break;
                    }
                    image += n;
                }
            } catch (IOException e) {
            }
            return newToken(kind(image), image);
        }
        // A character such as '#' or '@' starts no token.
        throw new PositionException("Недопустимый символ \"" + c + "\"", line, column);
    }

    private Token newToken(int kind, String image) {
        Token t = new Token(kind, image);

        t.line = stream.getBeginLine();
        t.column = stream.getBeginColumn();
        return t;
    }

    /**
     * Every character above 0x7f counts as a letter, so identifiers written in, for example,
     * Cyrillic pass.
     */
    private static boolean isLetter(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_' || c == '$' || c > 0x7f;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    // the next character, left unread; 0 at the end of the text
    private char peek() {
        try {
            char c = stream.readChar();

            stream.backup(1);
            return c;
        } catch (IOException e) {
            return 0;
        }
    }

    // reads letters and digits, or only digits, and stops before any other character
    private void readWhile(boolean letters) {
        try {
            while (true) {
                char c = stream.readChar();

                if (!(isDigit(c) || letters && isLetter(c))) {
                    stream.backup(1);
                    return;
                }
            }
        } catch (IOException e) {
        }
    }

    // true if it read one of the characters
    private boolean readOne(String chars) {
        // The character is read only after peek has shown that it is in chars, so a miss leaves
        // the stream where it was.
        char c = peek();

        if (c != 0 && chars.indexOf(c) >= 0) {
            try {
                stream.readChar();
            } catch (IOException e) {
            }
            return true;
        }
        return false;
    }

    /**
     * For example, "12.5e-3f" reads 12, then .5, then e, - and 3, then f, and is floating. "10L"
     * stays an INTEGER_LITERAL with its suffix. "1." is a FLOATING_POINT_LITERAL with no digits
     * after the dot.
     */
    private Token number(char first) {
        boolean floating = first == '.';

        // After "0x" only hex digits and an optional L are read, so "0x1Fl" is one
        // INTEGER_LITERAL; no point or exponent follows.
        if (first == '0' && readOne("xX")) {
            while (readOne("0123456789abcdefABCDEF")) {
            }
            readOne("lL");
            return newToken(INTEGER_LITERAL, stream.getImage());
        }
        readWhile(false);
        // A leading dot already counts as the point, so in ".5.5" the first number ends after
        // ".5".
        if (!floating && readOne(".")) {
            floating = true;
            readWhile(false);
        }
        if (readOne("eE")) {
            floating = true;
            readOne("+-");
            readWhile(false);
        }
        if (readOne("fFdD")) {
            floating = true;
        } else if (!floating) {
            // The L suffix is read only for integers: "1.5L" ends before the L, which then starts
            // an identifier.
            readOne("lL");
        }
        return newToken(floating ? FLOATING_POINT_LITERAL : INTEGER_LITERAL, stream.getImage());
    }

    /**
     * Reads up to the closing quote; a line break or the end of the text reached first gives a
     * PositionException at the opening quote.
     */
    private void quoted(char quote, int line, int column) {
        String what = quote == '"' ? "Незакрытая строка" : "Незакрытый символ";

        try {
            char c;
            int count = 0;

            while ((c = stream.readChar()) != quote) {
                if (c == '\n' || c == '\r') {
                    break;
                }
                // The character after a backslash is consumed as part of the escape, so an escaped
                // quote doesn't close the literal; each plain character or whole escape adds one
                // to count.
                if (c == '\\' && (c = stream.readChar()) >= '0' && c <= '7') {
                    // an octal escape holds up to three digits, three only from \0 to \3
                    for (int i = c <= '3' ? 2 : 1; i > 0 && readOne("01234567"); i--) {
                    }
                }
                // For example, '\101' is a backslash, 1 and two more octal digits, counted once,
                // and passes. In '\78' the escape ends after 7, the 8 makes count 2, and the
                // literal fails.
                count++;
            }
            // a character literal holds one character or one escape
            if (c == quote && (quote == '"' || count == 1)) {
                return;
            }
        } catch (IOException e) {
        }
        // Reached for a line break, the end of the text, or a character literal such as '' or
        // 'ab'.
        throw new PositionException(what, line, column);
    }

    // after '/': skips a comment and returns true, or leaves the '/' as an operator
    private boolean skipComment() throws IOException {
        // The position of the '/' is kept, so an unclosed comment is reported where it starts.
        int line = stream.getBeginLine();
        int column = stream.getBeginColumn();
        char c = peek();

        // A line comment ends with the '\n' or '\r' it consumes, or at the end of the text.
        if (c == '/') {
            try {
                while ((c = stream.readChar()) != '\n' && c != '\r') {
                }
            } catch (IOException e) {
            }
            return true;
        }
        if (c != '*') {
            return false;
        }
        stream.readChar();
        try {
            char previous = 0;

            c = 0;
            while (!(previous == '*' && c == '/')) {
                previous = c;
                c = stream.readChar();
            }
        } catch (IOException e) {
            throw new PositionException("Незакрытый комментарий", line, column);
        }
        return true;
    }

    // ---------------------------------------------------------------- tokens

    // the i-th token ahead, 1 being the next one
    private Token getToken(int i) {
        // Tokens not yet lexed are read now and linked through next, so after scan restores token,
        // parsing reuses the same Token objects.
        Token t = token;

        while (i-- > 0) {
            if (t.next == null) {
                t.next = nextToken();
            }
            t = t.next;
        }
        return t;
    }

    /**
     * Compares kinds only, so at("<IDENTIFIER>") matches any identifier.
     */
    private boolean at(String image) {
        return getToken(1).kind == kind(image);
    }

    private boolean at(int i, String image) {
        return getToken(i).kind == kind(image);
    }

    private boolean atOne(String[] images) {
        for (int i = 0; i < images.length; i++) {
            if (at(images[i])) {
                return true;
            }
        }
        return false;
    }

    private Token expect(String image) {
        if (!at(image)) {
            throw error(new String[]{image});
        }
        return token = getToken(1);
    }

    private boolean accept(String image) {
        if (at(image)) {
            token = getToken(1);
            return true;
        }
        return false;
    }

    /**
     * Inside a look-ahead it throws the shared StopError itself. Otherwise it returns a ParseError
     * for the caller to throw, built from the last consumed token and one expected kind per image;
     * {"class", "interface"} gives sequences {{14}, {33}}.
     */
    private ParseError error(String[] expected) {
        if (frame != null) {
            throw stop;
        }
        int[][] sequences = new int[expected.length][];

        for (int i = 0; i < expected.length; i++) {
            sequences[i] = new int[]{kind(expected[i])};
        }
        return new ParseError(new ParseException(token, sequences, tokenImage));
    }

    /**
     * Looks ahead without moving: true if the text from here reads as the given construct.
     */
    private boolean scan(int construct) {
        // The frame keeps the current token and the enclosing frame. The finally block restores
        // both whether the try returns or fails, so scan never consumes tokens.
        ParseFrame f = new ParseFrame();

        f.state = construct;
        f.token = token;
        f.parent = frame;
        f.depth = frame == null ? 1 : frame.depth + 1;
        frame = f;
        try {
            // "a.b[] c" reads as a declaration. "a = 1" fails at "=" and "a.b()" fails at "(".
            if (construct == LOCAL_VARIABLE) {
                accept("final");
                type();
                expect("<IDENTIFIER>");
            } else {
                expect("(");
                // A primitive right after "(" is a cast at once. After a name, "[" counts only as
                // "[]", so "(String[]) o" is a cast and "(a[0])" is not. After ")" the next token
                // has to be in CAST_FOLLOWERS, so "(a) b" is a cast but "(a) - b" is a
                // subtraction.
                if (atOne(PRIMITIVES)) {
                    return true;
                }
                name();
                if (at("[")) {
                    return at(2, "]");
                }
                expect(")");
                return atOne(CAST_FOLLOWERS);
            }
            return true;
        } catch (StopError e) {
            return false;
        } finally {
            token = f.token;
            frame = f.parent;
        }
    }

    private static final int LOCAL_VARIABLE = 1;
    private static final int CAST = 2;

    // ---------------------------------------------------------------- declarations

    private void compilationUnit() {
        if (accept("package")) {
            name();
            expect(";");
        }
        // Each import is an identifier followed by ".name" parts, with an optional final ".*".
        // "import java.util.*;" passes, but a name after "*" fails at expect(";").
        while (accept("import")) {
            expect("<IDENTIFIER>");
            while (accept(".")) {
                if (!accept("*")) {
                    expect("<IDENTIFIER>");
                    continue;
                }
                break;
            }
            expect(";");
        }
        // Stray semicolons at the top level are skipped; anything else has to be modifiers
        // followed by a class or an interface.
        while (!at("<EOF>")) {
            if (!accept(";")) {
                modifiers();
                typeDeclaration();
            }
        }
    }

    private void modifiers() {
        while (atOne(MODIFIERS)) {
            token = getToken(1);
        }
    }

    private void typeDeclaration() {
        if (accept("class")) {
            expect("<IDENTIFIER>");
            if (accept("extends")) {
                type();
            }
            if (accept("implements")) {
                typeList();
            }
        } else if (accept("interface")) {
            expect("<IDENTIFIER>");
            if (accept("extends")) {
                typeList();
            }
        } else {
            throw error(new String[]{"class", "interface"});
        }
        classBody();
    }

    private void typeList() {
        do {
            name();
        } while (accept(","));
    }

    private void classBody() {
        expect("{");
        while (!accept("}")) {
            // Without this check, a missing "}" would surface from classBodyDeclaration as a
            // missing type; here the error names "}".
            if (at("<EOF>")) {
                throw error(new String[]{"}"});
            }
            classBodyDeclaration();
        }
    }

    private void classBodyDeclaration() {
        if (accept(";")) {
            return;
        }
        // "static {" opens a static initializer; "static" before anything else is read as a
        // modifier below.
        if (at("{") || at("static") && at(2, "{")) {
            accept("static");
            block();
            return;
        }
        modifiers();
        if (at("class") || at("interface")) {
            typeDeclaration();
        } else if (at("<IDENTIFIER>") && at(2, "(")) {
            token = getToken(1);
            methodRest();
        } else {
            // For "int a[] = {1, 2}, b;" this runs type, then "a", then variableRest for "[] = {1,
            // 2}", then variableDeclarator for "b", then ";".
            if (!accept("void")) {
                type();
            }
            expect("<IDENTIFIER>");
            if (at("(")) {
                methodRest();
            } else {
                variableRest();
                while (accept(",")) {
                    variableDeclarator();
                }
                expect(";");
            }
        }
    }

    // parameters, throws and body of a method or a constructor
    private void methodRest() {
        // Each parameter allows final and trailing dims, as in "String args[]". The dims after ")"
        // accept "int f()[]", and a ";" in place of the body ends a method without one.
        expect("(");
        if (!accept(")")) {
            do {
                accept("final");
                type();
                expect("<IDENTIFIER>");
                dims();
            } while (accept(","));
            expect(")");
        }
        dims();
        if (accept("throws")) {
            typeList();
        }
        if (!accept(";")) {
            block();
        }
    }

    private void variableDeclarator() {
        expect("<IDENTIFIER>");
        variableRest();
    }

    private void variableRest() {
        dims();
        if (accept("=")) {
            variableInitializer();
        }
    }

    private void variableInitializer() {
        if (at("{")) {
            arrayInitializer();
        } else {
            expression();
        }
    }

    private void arrayInitializer() {
        expect("{");
        // A trailing comma is allowed: "{1, 2,}" ends when "}" follows the last comma, "{}" ends
        // at once, and "{1 2}" fails at expect("}").
        while (!accept("}")) {
            variableInitializer();
            if (!accept(",")) {
                expect("}");
                break;
            }
        }
    }

    private void dims() {
        // Only a "[" followed directly by "]" is taken, so "[i]" is left for indexing or a sized
        // allocation.
        while (at("[") && at(2, "]")) {
            token = getToken(2);
        }
    }

    private void type() {
        if (atOne(PRIMITIVES)) {
            token = getToken(1);
        } else if (at("<IDENTIFIER>")) {
            name();
        } else {
            throw error(TYPE_START);
        }
        dims();
    }

    private void name() {
        expect("<IDENTIFIER>");
        // A dot not followed by an identifier ends the name and stays unread, as in "a.b.class".
        while (at(".") && at(2, "<IDENTIFIER>")) {
            token = getToken(2);
        }
    }

    // ---------------------------------------------------------------- statements

    private void block() {
        expect("{");
        while (!accept("}")) {
            if (at("<EOF>")) {
                throw error(new String[]{"}"});
            }
            blockStatement();
        }
    }

    private void blockStatement() {
        // A local class may carry one final or abstract before class.
        if (at("class") || (at("final") || at("abstract")) && at(2, "class")) {
            modifiers();
            typeDeclaration();
        } else if (scan(LOCAL_VARIABLE)) {
            localVariableDeclaration();
            expect(";");
        } else {
            statement();
        }
    }

    private void localVariableDeclaration() {
        accept("final");
        type();
        do {
            variableDeclarator();
        } while (accept(","));
    }

    private void statement() {
        if (at("{")) {
            block();
        } else if (accept(";")) {
            return;
        } else if (at("<IDENTIFIER>") && at(2, ":")) {
            token = getToken(2);
            statement();
        } else if (accept("if")) {
            // The innermost if takes a following else, so in "if (a) if (b) x(); else y();" the
            // else belongs to "if (b)".
            condition();
            statement();
            if (accept("else")) {
                statement();
            }
        } else if (accept("while")) {
            condition();
            statement();
        } else if (accept("do")) {
            statement();
            expect("while");
            condition();
            expect(";");
        } else if (accept("for")) {
            forStatement();
        } else if (accept("switch")) {
            switchStatement();
        } else if (accept("break") || accept("continue")) {
            accept("<IDENTIFIER>");
            expect(";");
        } else if (accept("return")) {
            if (!accept(";")) {
                expression();
                expect(";");
            }
        } else if (accept("throw")) {
            expression();
            expect(";");
        } else if (accept("synchronized")) {
            condition();
            block();
        } else if (accept("try")) {
            tryStatement();
        } else if (accept("assert")) {
            expression();
            if (accept(":")) {
                expression();
            }
            expect(";");
        } else {
            // Any other statement is an expression followed by ";".
            expression();
            expect(";");
        }
    }

    private void condition() {
        expect("(");
        expression();
        expect(")");
    }

    /**
     * Each of the three parts may be empty, as in "for (;;)". The first part is a declaration such
     * as "int i = 0, j = 1" when scan finds one, and an expression list otherwise.
     */
    private void forStatement() {
        expect("(");
        if (!at(";")) {
            if (scan(LOCAL_VARIABLE)) {
                localVariableDeclaration();
            } else {
                expressionList();
            }
        }
        expect(";");
        if (!at(";")) {
            expression();
        }
        expect(";");
        if (!at(")")) {
            expressionList();
        }
        expect(")");
        statement();
    }

    private void expressionList() {
        do {
            expression();
        } while (accept(","));
    }

    private void switchStatement() {
        condition();
        expect("{");
        while (!accept("}")) {
            if (accept("case")) {
                expression();
            } else if (!accept("default")) {
                throw error(new String[]{"case", "default", "}"});
            }
            expect(":");
            // The EOF test stops this inner loop. The outer loop then finds neither case, default
            // nor "}" and reports that error.
            while (!at("case") && !at("default") && !at("}") && !at("<EOF>")) {
                blockStatement();
            }
        }
    }

    private void tryStatement() {
        block();
        boolean handled = false;

        while (accept("catch")) {
            expect("(");
            accept("final");
            type();
            expect("<IDENTIFIER>");
            expect(")");
            block();
            handled = true;
        }
        // At least one catch or a finally is needed; "try {}" alone fails with catch and finally
        // expected.
        if (accept("finally")) {
            block();
        } else if (!handled) {
            throw error(new String[]{"catch", "finally"});
        }
    }

    // ---------------------------------------------------------------- expressions

    private void expression() {
        conditional();
        // The right side of an assignment is parsed again by expression, so "a = b += 1" groups as
        // a = (b += 1).
        if (atOne(ASSIGNMENTS)) {
            token = getToken(1);
            expression();
        }
    }

    private void conditional() {
        binary(0);
        // The part after ":" is a conditional, so "a ? b : c ? d : e" nests to the right, and an
        // assignment after it is left to the enclosing expression.
        if (accept("?")) {
            expression();
            expect(":");
            conditional();
        }
    }

    // binary operators by precedence, the loosest first; instanceof sits with the relations
    private static final String[][] BINARY = {
        {"||"}, {"&&"}, {"|"}, {"^"}, {"&"}, {"==", "!="}, {"<", ">", "<=", ">=", "instanceof"},
        {"<<", ">>", ">>>"}, {"+", "-"}, {"*", "/", "%"}
    };

    /**
     * Each level parses the next tighter level and then loops over its own operators, which groups
     * them to the left. In "a + b * c", level 8 gets a from level 9, then at "+" calls level 9
     * again, which reads b, "*" and c. unary lies below the last level.
     */
    private void binary(int level) {
        if (level == BINARY.length) {
            unary();
            return;
        }
        binary(level + 1);
        while (atOne(BINARY[level])) {
            token = getToken(1);
            // The right side of instanceof is a type, as in "x instanceof String[]".
            if (token.kind == kind("instanceof")) {
                type();
            } else {
                binary(level + 1);
            }
        }
    }

    private void unary() {
        // The lexer already separates "+" from "++" by longest match, so the order of these accept
        // calls doesn't change the result. Prefix operators nest, as in "- -x" or "!~x".
        if (accept("+") || accept("-") || accept("++") || accept("--") || accept("~")
                || accept("!")) {
            unary();
        } else if (at("(") && scan(CAST)) {
            expect("(");
            type();
            expect(")");
            unary();
        } else {
            primary();
            // At most one postfix "++" or "--" is taken.
            if (!accept("++")) {
                accept("--");
            }
        }
    }

    private void primary() {
        if (atOne(LITERALS) || at("this") || at("super")) {
            token = getToken(1);
        } else if (accept("(")) {
            expression();
            expect(")");
        } else if (accept("new")) {
            allocation();
        } else if (atOne(PRIMITIVES) || at("void")) {
            token = getToken(1);
            dims();
            expect(".");
            expect("class");
        } else {
            if (!at("<IDENTIFIER>")) {
                throw error(EXPRESSION_START);
            }
            token = getToken(1);
        }
        // Suffixes chain in any order: "a.b(1)[i].c" reads a, ".b", "(1)", "[i]" and ".c". After a
        // dot comes a member name, an inner "new", "this" or "class", and "[]" has to lead to
        // ".class", as in "String[].class".
        while (true) {
            if (accept(".")) {
                if (accept("new")) {
                    allocation();
                } else if (!accept("this") && !accept("class")) {
                    expect("<IDENTIFIER>");
                }
            } else if (at("[") && at(2, "]")) {
                dims();
                expect(".");
                expect("class");
            } else if (accept("[")) {
                expression();
                expect("]");
            } else if (at("(")) {
                arguments();
            } else {
                return;
            }
        }
    }

    private void arguments() {
        expect("(");
        if (!accept(")")) {
            expressionList();
            expect(")");
        }
    }

    private void allocation() {
        if (atOne(PRIMITIVES)) {
            token = getToken(1);
        } else {
            name();
        }
        // Sized dims come first, then any "[]". "new int[3][]" passes, "new int[]{1, 2}" takes the
        // initializer, and "new int[]" alone fails at expect("{").
        if (at("[")) {
            boolean sized = false;

            while (at("[") && !at(2, "]")) {
                expect("[");
                expression();
                expect("]");
                sized = true;
            }
            dims();
            if (!sized) {
                arrayInitializer();
            }
        } else {
            // Without "[", the arguments are required, and a "{" after them opens an anonymous
            // class body, as in "new Runnable() { ... }".
            arguments();
            if (at("{")) {
                classBody();
            }
        }
    }

    /**
     * Carries a ParseException out of the parser's methods, which declare none.
     */
    private static final class ParseError extends RuntimeException {
        final ParseException exception;

        ParseError(ParseException exception) {
            this.exception = exception;
        }
    }
}
