/*
 * Recognises and evaluates simple infix arithmetic strings. isArithmetic screens input with a
 * regular expression. evaluate scans the characters, building numbers digit by digit and pushing
 * them on one stack, while operators go on another as their char code minus '0'. A closing
 * parenthesis collapses back to its matching '(' through reduceParentheses, and computeSequence
 * evaluates a flat run with * and / before + and -.
 */
package com.galmeto.meshow.room.util;

import java.util.Stack;
import java.util.regex.Pattern;

public class Arithmetic {

    /**
     * Input must start with a digit or '(', contain at least one of + - * /, and end with a digit,
     * ')' or '='; "3+4=" matches, while "12" and "-3+1" do not.
     */
    static String expressionPattern = "^[0-9(]+[0-9()\\+\\-\\*/\\.]*[\\+\\-\\*/][0-9()\\+\\-\\*/\\.]*[0-9)=]$";

    /**
     * Pops value/operator pairs until the '(' code, inserting each at the front to keep source
     * order, then pushes the group's result. For "(2+3)" it collects 2, 3 and '+' and pushes 5; if
     * no '(' is on the stack, a pop throws.
     */
    static private void reduceParentheses(Stack<Double> values, Stack<Integer> operates) throws Exception {
        Stack<Double> tempValues = new Stack<Double>();
        Stack<Integer> tempOperates = new Stack<Integer>();
        Double tempValue = values.pop();
        int operate = operates.pop();
        while (operate != digitValue('(')) {
            tempValues.add(0, tempValue);
            tempOperates.add(0, operate);
            tempValue = values.pop();
            operate = operates.pop();

        }
        tempValues.add(0, tempValue);
        values.add(computeSequence(tempValues, tempOperates));
    }

    public static String evaluate(String arithmeticExpr) throws Exception {
        Stack<Double> values = new Stack<Double>();
        Stack<Integer> operates = new Stack<Integer>();

        double value = 0;
        int decimals = 0;
        boolean hasValue = false;
        for (int i = 0; i < arithmeticExpr.length(); i++) {
            char c = arithmeticExpr.charAt(i);
            if (c >= '0' && c <= '9') {
                hasValue = true;
                if (decimals > 0) {
                    // Each fraction digit adds d/10^decimals, so "1.25" builds 1, then 1.2, then
                    // 1.25.
                    value += digitValue(c) * (1f) / Math.pow(10, decimals);
                    decimals++;
                } else {
                    value = value * 10 + digitValue(c);
                }

                // A number at the end of the string is pushed here, because no operator follows to
                // push it.
                if (i == arithmeticExpr.length() - 1) {
                    values.push(value);
                }
            } else if (c == '.') {
                decimals = 1;
            } else {
                if (hasValue) {

                    values.push(value);
                    value = 0;
                    hasValue = false;
                }
                if (c == ')') {
                    reduceParentheses(values, operates);
                } else if (c != '=') {
                    operates.push(digitValue(c));
                }

                decimals = 0;
            }
        }

        // A fully parenthesised input such as "(2+3)" leaves no operators, so its single value is
        // the result.
        double result = operates.isEmpty() ? values.pop() : computeSequence(values, operates);

        // Two decimals in the default locale, so 14 becomes "14.00".
        return String.format("%.2f", result);
    }


    /**
     * Expects one more value than operators, both in bottom-to-top order. * and / replace the top
     * entry, + and - push signed terms, and the terms are summed. For "2+3*4-1" it pushes 2 and 3,
     * replaces 3 with 12, pushes -1, and totals 13.
     */
    static private Double computeSequence(Stack<Double> values, Stack<Integer> operates) throws Exception {
        Double[] v = new Double[values.size()];
        v = values.toArray(v);
        Integer[] o = new Integer[operates.size()];
        o = operates.toArray(o);

        Stack<Double> result = new Stack<Double>();

        result.push(v[0]);
        for (int i = 0; i < o.length; i++) {
            Double x = v[i + 1];
            if (o[i] == digitValue('+')) {
                result.push(x);
            } else if (o[i] == digitValue('-')) {
                result.push(-x);
            } else {
                Double c = result.pop();
                if (o[i] == digitValue('*')) {
                    result.push(c * x);
                } else if (o[i] == digitValue('/')) {
                    result.push(c / x);
                }
            }
        }

        Double total = result.pop();
        while (!result.isEmpty()) {
            total += result.pop();
        }

        return total;
    }


    public static boolean isArithmetic(String word) {
        return Pattern.matches(expressionPattern, word);
    }

    /**
     * Maps '0'–'9' to their digit value and also serves as the operator code, so '(' becomes -8.
     */
    private static int digitValue(char c) {
        return c - '0';
    }
}
