/*
 * Prints, one per line, the Function list that Function.getFunctions builds for the CTestCI class.
 */
package Test;

import CTL.Types.Function;

import NCLib.Strings;

import java.util.LinkedList;

import galroVan.CTestCI;

/**
 * Tests functions that return lists of functions for classes.
 */
public class CTLFunction {
  public static void main(String[] args){
    LinkedList<Function> func_list=Function.getFunctions(CTestCI.class);
    System.out.println(Strings.join("\n",func_list));
  }
}
