/*
 * Evaluates small script expressions whose tokens are looked up at run time. KKScriptBoolParser
 * turns comparisons joined by && and ||, with parentheses, into a tree once in its constructor;
 * evaluate then resolves each comparison's operands through resolveValue, using the arguments from
 * setArgs. KKScriptStringParser finds $-tokens in a text and replaces each with what resolveValue
 * returns. resolveValue reads the visitor flag, system properties, and getters on Util,
 * KKScriptHelper, CommonSetting and the user profile by reflection, or a positional argument.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.UserProfile;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class KKScript{
    static String TAG = "KKScript";
    public static KKScriptBoolParser createBoolParser(String command){return new KKScriptBoolParser(command);}

    public static class KKScriptBoolParser{
        public KKScriptBoolParser(String command) {
            this.expression = command;
            root = buildTree(command);
        }

        static class ParseNode implements Cloneable{
            /**
             * Searched from last to first, and the index found selects the case in compare: 0 is
             * '<', 1 '>', 2 '<=', 3 '>=', 4 '=='.
             */
            String operators[] = new String[]{"<", ">", "<=", ">=", "=="};
            int operatorIndex = -1;
            /**
             * For an && or || node this holds that operator; for a leaf it holds the whole
             * comparison text, such as "$1>5", which compare splits.
             */
            String operator;
            String leftValue;
            String rightValue;
            ParseNode left;
            ParseNode right;
            Type type;
            static ParseNode ofExpression(String expression){
                return new ParseNode(expression);
            }
            public ParseNode(String operator) {
                this.operator = operator;
            }

            static ParseNode of(String name){
                return new ParseNode(name);
            }

            /**
             * Splits on the operator and resolves the first two pieces; "$1==a" gives leftValue
             * from "$1" and rightValue "a".
             */
            private boolean splitOn(String expression, String match, String[] args){
                if(expression.contains(match)){
                    String[] values = expression.split(match);
                    leftValue = resolveValue(values[0], args);
                    rightValue = resolveValue(values[1], args);
                    return true;
                }
                return false;
            }

            /**
             * The operator is found once and cached in operatorIndex, but evaluate works on a
             * fresh clone, so each evaluation resolves operands again with the current args.
             * Numeric operators parse both sides as long, so "5" > "abc" throws and yields false.
             * "==" compares the strings exactly, so "5" and "05" differ. A leaf containing none of
             * the five operators also ends in the catch and yields false.
             */
            public Boolean compare(String[] args){
                if(operatorIndex == -1){
                    // two-character operators are tried before the one-character ones they contain
                    for(int i=operators.length-1;i>=0;i--){
                        if(splitOn(operator, operators[i], args)){
                            operatorIndex = i;
                            break;
                        }
                    }
                }

                Boolean ret = null;
                try {
                    switch(operatorIndex){
                        case 0:
                            ret = Long.parseLong(leftValue) < Long.parseLong(rightValue);
                            break;
                        case 1:
                            ret = Long.parseLong(leftValue) > Long.parseLong(rightValue);
                            break;
                        case 2:
                            ret = Long.parseLong(leftValue) <= Long.parseLong(rightValue);
                            break;
                        case 3:
                            ret = Long.parseLong(leftValue) >= Long.parseLong(rightValue);
                            break;
                        case 4:
                            ret = leftValue.equals(rightValue);
                            break;
                    }
                    Log.logHttpReturn(TAG, leftValue + operators[operatorIndex] + rightValue + "=" + ret);
                } catch (Exception e){
                    ret = false;
                }
                return ret;
            }

            public boolean isLeaf(){return left == null && right == null;}

            /**
             * Copies subtrees deeply so that the operatorIndex and operand values cached during
             * one evaluation never reach root.
             */
            @Override
            public ParseNode clone() {
                try {
                    ParseNode clone = (ParseNode) super.clone();
                    if(left != null) clone.left = (ParseNode) left.clone();
                    if(right != null) clone.right = (ParseNode) right.clone();
                    return clone;
                } catch (Exception e) {
                    return this;
                }
            }

            public boolean isNone() {
                return type == Type.none;
            }

            public boolean isCenter() {
                return type == Type.center;
            }

            public ParseNode(Type type) {
                this.type = type;
            }
        }

        enum Type{
            none, center
        };

        /**
         * The stack is static, so every parser instance shares it; buildTree pushes a none node
         * first and pops its result at the end.
         */
        static class NodeStack {
            static Stack<ParseNode> nodeStack = new Stack<>();
            public static ParseNode pop() {
                return nodeStack.pop();
            }

            public static ParseNode pushNone() {
                nodeStack.add(new ParseNode(Type.none));
                return peek();
            }

            public static ParseNode peek() {
                return nodeStack.peek();
            }
        }

        String expression;
        ParseNode root;

        /**
         * Reads left to right with no precedence between && and ||: "a&&b||c" becomes (a&&b)||c,
         * because a second operator pops the finished node and makes it the left child of a new
         * one. The operator character is doubled and the next character skipped, so a single '&'
         * is read as "&&". An expression without && or || stays one none node whose operator is
         * the comparison text.
         */
        private ParseNode buildTree(String expression) {
            StringBuilder sources = new StringBuilder();
            NodeStack.pushNone();
            for (int i = 0; i < expression.length(); i++) {
                char c = expression.charAt(i);
                switch (c) {
                    case ' ':
                        break;
                    case '&':
                    case '|':
                        String centerOperator = "" + c + c;
                        i++;

                        ParseNode target = NodeStack.peek();
                        // First operator at this level: the pending text becomes the left operand,
                        // or the right one if a closed group already filled left.
                        if (target.isNone()) {
                            if (sources.length() > 0) {
                                if(target.left == null) {
                                    target.left = ParseNode.of(sources.toString());
                                }else {
                                    target.right = ParseNode.ofExpression(sources.toString());
                                }
                            }
                            target.operator = centerOperator;
                            target.type = Type.center;
                            sources = new StringBuilder();
                        } else if (target.isCenter()) {
                            ParseNode left = NodeStack.pop();
                            if (sources.length() > 0)
                                left.right = ParseNode.ofExpression(sources.toString());
                            ParseNode center = NodeStack.pushNone(); // to resolve left value
                            center.operator = centerOperator;
                            center.type = Type.center;
                            center.left = left;
                            sources = new StringBuilder();
                        }
                        break;
                    case '(':
                        NodeStack.pushNone();
                        break;
                    case ')':
                        // A closed group is attached to the enclosing node, as left if that node
                        // has no operator yet and as right if it does; in "(a&&b)||c" the && node
                        // becomes the outer left child before "||" is read.
                        ParseNode node = NodeStack.pop();
                        if (sources.length() > 0 && !node.isNone()) {
                            node.right = ParseNode.ofExpression(sources.toString());
                            sources = new StringBuilder();
                        }
                        target = NodeStack.peek();
                        if (target.isNone()) {
                            if (node.isCenter())
                                target.left = node;
                        } else {
                            target.right = node;
                        }
                        break;
                    default:
                        sources.append(c);
                }
            }

            // Trailing text becomes the right operand of the open operator, or the node's
            // comparison text when no operator occurred.
            if(sources.length()>0) {
                if(NodeStack.peek().isNone())
                    NodeStack.peek().operator = sources.toString();
                else
                    NodeStack.peek().right = ParseNode.ofExpression(sources.toString());
            }

            ParseNode newNode = NodeStack.pop();

            dumpTree(newNode, "");
            return newNode;
        }

        private void dumpTree(ParseNode node, String d) {
            if(node.left != null) dumpTree(node.left, d + "-");
            Log.logHttpReturn(TAG, d + node.operator);
            if(node.right != null) dumpTree(node.right, d+"-");
        }


        String args[];
        /**
         * A node without an operator, left by a group such as "(a&&b)" around the whole
         * expression, is first replaced by its child. Both children are evaluated before they are
         * combined, so every operand is resolved even when the left one already decides. Any
         * operator other than "&&" is treated as "||".
         */
        private Boolean evaluateNode(ParseNode node) {
            if(node.operator == null ) {
                if(node.left != null) node = node.left;
                else if(node.right != null) node = node.right;
            }

            if (node.isLeaf()) {
                return node.compare(args);
            }

            boolean result = true;
            Boolean lVal = null;
            if (node.left != null) {
                if (node.left.isCenter()) {
                    lVal = evaluateNode(node.left);
                } else {
                    lVal = node.left.compare(args);
                }
            }

            String operator = node.operator;

            Boolean rVal = null;
            if (node.right != null) {
                if (node.right.isCenter()) {
                    rVal = evaluateNode(node.right);
                } else {
                    rVal = node.right.compare(args);
                }
            }

            if (operator.equals("&&")) {
                result = lVal && rVal;
                Log.logHttpReturn(TAG, lVal + "&&" + rVal + "==" + result);
            }
            else {
                result = lVal || rVal;
                Log.logHttpReturn(TAG, lVal + "||" + rVal + "==" + result);
            }

            return result;
        }


        /**
         * Values referenced as $0, $1 and so on in comparisons; they are read at evaluation time,
         * so one parser can be evaluated again with new args.
         */
        public KKScriptBoolParser setArgs(String ... args) {
            this.args = args;
            return this;
        }

        public Boolean evaluate(){
            return evaluateNode(root.clone());
        }
    }

    // Resolves a script token ($visitor, $sys_, $util., $helper., $common., $user., helper keys or $N arguments) to its value.
    private static String resolveValue(String value, String[] args){
        // Checks run in order: exact "$visitor", then the prefixes, a KKScriptHelper.infos key,
        // then "$N". A token matching none comes back unchanged, so literals like "5" pass
        // through. An exception is printed and leaves result at its last value, usually the token
        // itself.
        String result = value;
        try {
            if (value.equals("$visitor")) {
                result = CommonSetting.getInstance().isVisitor() ? "true" : "false";
            } else if (value.startsWith("$sys_")) {
                result = Util.getSystemProperty(value.substring(5));
                if (result == null) return "null";
            } else if (value.startsWith("$util.")) {
                String name = value.substring(6);
                String[] infos = name.split("_");
                // Only names without '_' are looked up, so "$util.foo" calls Util.getFoo() while
                // "$util.x_y" is returned as is.
                if (infos.length == 1) {
                    name = capitalize(infos[0]);
                    return String.valueOf(Util.class.getMethod("get" + name).invoke(null));
                }
            } else if (value.startsWith("$helper.")) {
                String name = value.substring(8);
                String[] infos = name.split("_");
                // The part after the first underscore is passed as the single String argument,
                // resolved first if it starts with '$'; "$helper.count_$1" with args {"x","7"}
                // calls KKScriptHelper.getCount("7").
                if (infos.length > 1) {
                    String methodName = capitalize(infos[0]);
                    Method method = KKScriptHelper.class.getMethod("get" + methodName, String.class);
                    String arg = infos[1];
                    if (arg.startsWith("$")) arg = resolveValue(arg, args);
                    if (infos.length <= 1)
                        arg = "0";
                    result = String.valueOf(method.invoke(null, arg));
                } else {
                    String methodName = capitalize(infos[0]);
                    result = String.valueOf(KKScriptHelper.class.getMethod("get" + methodName).invoke(null));
                }
                Log.logDoTaskMsgIn(TAG, "read helper value (" + name + "=" + result + ")");
            } else if (value.startsWith("$common.")) {
                String name = value.substring(8);
                String methodName = capitalize(name);
                // getDeclaredMethod finds only getters declared on CommonSetting itself, and the
                // getter is invoked on its singleton.
                result = String.valueOf(CommonSetting.class.getDeclaredMethod("get" + methodName).invoke(CommonSetting.getInstance()));
                Log.logDoTaskMsgIn(TAG, "read common value (" + name + "=" + result + ")");
            } else if (value.startsWith("$user.")) {
                String name = value.substring(6);
                NameCardInfo userProfile = CommonSetting.getInstance().getUserProfile();
                Method m = null;
                // The getter is looked up on UserProfile first, then on NameCardInfo, and invoked
                // on the profile object; if neither declares it, the call fails and the token is
                // returned unchanged.
                try {
                    String methodName = capitalize(name);
                    m = UserProfile.class.getDeclaredMethod("get" + methodName);
                } catch (NoSuchMethodException e) {
                    try {
                        String methodName = capitalize(name);
                        m = NameCardInfo.class.getDeclaredMethod("get" + methodName);
                    } catch (NoSuchMethodException e1) {

                    }
                }
                result = String.valueOf(m.invoke(userProfile));
                Log.logDoTaskMsgIn(TAG, "read user value (" + name + "=" + result + ")");
            } else if (KKScriptHelper.infos.containsKey(value)) {
                result = KKScriptHelper.infos.get(value);
            } else if (value.startsWith("$")) {
                // Positional argument: "$2" with args {"a","b","c"} gives "c"; an index that is
                // not a number or is out of range leaves the token unchanged.
                result = args[Integer.parseInt(value.substring(1))];
            }
        }catch (Exception e){e.printStackTrace();}
        return result;
    }

    /**
     * Uppercases the first character to build getter names, turning "count" into "Count"; an empty
     * string throws.
     */
    public static String capitalize(String str){
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public static class KKScriptStringParser{
        /**
         * Tokens are collected in one pass together with their start offsets, and finishCurrent
         * keeps a token that runs to the end of the text.
         */
        public String parse(){
            HolderManager manager = new HolderManager(text, args);
            for(int i=0;i<text.length();i++){
                char c = text.charAt(i);
                manager.onChar(c, i);
            }
            manager.finishCurrent();
            return manager.substituteAll();
        }
        String[] args;
        String text;
        String resolvedValue;

        /**
         * The result is cached until setText or setArgs changes the input; text must be set before
         * this is called.
         */
        public String resolve() {
            if(resolvedValue != null) return resolvedValue;
            resolvedValue = parse();
            return resolvedValue;
        }

        static class Holder implements Cloneable {
            public Holder(int start) {
                this.start = start;
                // The name begins with the '$' itself, so its length equals the span of text it
                // replaces.
                name = new StringBuilder("$");
            }

            @Override
            protected Holder clone(){
                try {
                    return (Holder) super.clone();
                }catch (Exception e){
                    return this;
                }
            }

            int start;
            StringBuilder name;
        }
        static class HolderManager {
            List<Holder> holders = new ArrayList<>();
            Holder current;
            String text;
            String[] args;

            public HolderManager(String text, String[] args) {
                this.text = text;
                this.args = args;
            }

            public void finishCurrent() {
                if(current != null) {
                    holders.add(current.clone());
                    current = null;
                }
            }

            public String substituteAll() {
                if(holders != null) {
                    StringBuilder sb = new StringBuilder(text);
                    // Replacing from the last token backwards keeps earlier start offsets valid
                    // when replacements differ in length; in "Hi $1 and $2" the token at 10 is
                    // replaced before the one at 3.
                    for (int i = holders.size() - 1; i >= 0; i--) {
                        Holder holder = holders.get(i);
                        String scriptName = holder.name.toString();
                        sb.replace(holder.start, holder.start + scriptName.length(), resolveValue(scriptName, args));
                    }
                    text = sb.toString();
                }
                return text;
            }

            /**
             * A token starts at '$' and grows while letters, digits, '.' or '_' follow; the first
             * other character ends it and is not added to it.
             */
            public void onChar(int c, int i) {
                if(current != null){
                    if(isNameChar(c))
                        current.name.append((char) c);
                    else {
                        holders.add(current.clone());
                        current = null;
                    }
                }
                else if('$' == c){
                    current = new Holder(i);
                }
            }

            private boolean isNameChar(int c) {
                return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_';
            }
        }

        public KKScriptStringParser setArgs(String ... args) {resolvedValue=null;this.args = args;return this;}

        public KKScriptStringParser setText(String text) {
            resolvedValue=null;
            this.text = text;
            return this;
        }
    }
}
