/*
 * Represents a callable with named parameters, a list of body statements and a captured scope. A
 * call opens a child of the captured scope and binds each parameter to the matching argument,
 * evaluated in the caller's context, or to UNDEFINED. It then evaluates statements in order until
 * one yields a Schedulers result, whose value is returned. copy makes a new instance with its own
 * parameter and body lists but the same scope.
 */
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParametricFunction extends BaseFunction implements Function {
   protected final List body;
   protected final List parameterNames;
   protected JsCallContext scope;

   private ParametricFunction(ParametricFunction original) {
      super(original.name);
      this.parameterNames = new ArrayList(original.parameterNames.size());
      this.parameterNames.addAll(original.parameterNames);
      this.body = new ArrayList(original.body.size());
      this.body.addAll(original.body);
      this.scope = original.scope;
   }

   /**
    * Each parameterList entry must be a JsValue, since names are taken with asString; the body is
    * copied into a new ArrayList, so later changes to the caller's list do not reach this
    * function.
    */
   public ParametricFunction(String name, List parameterList, List body, JsCallContext scope) {
      super(name);
      this.parameterNames = new ArrayList();
      this.scope = scope;
      if (!parameterList.isEmpty()) {
         Iterator parameterIterator = parameterList.iterator();

         while(parameterIterator.hasNext()) {
            this.parameterNames.add(((JsValue)parameterIterator.next()).asString());
         }
      }

      this.body = new ArrayList(body);
   }

   @Override
   public final JsValue call(JsCallContext callContext, List arguments) {
      JsCallContext childContext = this.scope.createChildContext();

      for(int i = 0; i < this.parameterNames.size(); ++i) {
         if (i < arguments.size()) {
            // Arguments are evaluated in the caller's context, not the child, so they cannot see
            // parameter bindings; arguments beyond the parameter count are not evaluated.
            childContext.putValue((String)this.parameterNames.get(i), callContext.evaluate((JsValue)arguments.get(i)));
         } else {
            // Missing arguments become UNDEFINED; with two parameters and one argument, the second
            // parameter is bound to UNDEFINED.
            childContext.putValue((String)this.parameterNames.get(i), JsValue.UNDEFINED);
         }
      }

      Iterator statementIterator = this.body.iterator();

      while(statementIterator.hasNext()) {
         JsValue statement = (JsValue)statementIterator.next();
         JsValue result = childContext.evaluate(statement);
         // this kind of result makes the statement run once more
         if (result instanceof CommentListAdapter) {
            result = childContext.evaluate(statement);
         }

         if (result instanceof Schedulers) {
            return ((Schedulers)result).getValue();
         }
      }

      // Reached when no statement produced a Schedulers result, including when the body is empty.
      return JsValue.UNDEFINED;
   }

   @Override
   public final JsValue copy() {
      return new ParametricFunction(this);
   }
}
