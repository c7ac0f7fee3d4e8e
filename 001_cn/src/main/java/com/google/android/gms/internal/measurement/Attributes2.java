/*
 * Holds a message with two repeated lists, one of Argument and one of Filter, plus an int flags
 * value with a presence bit and two boolean fields. Readers use the count, indexed and whole-list
 * getters. The package-level setArg and setFilter replace one element in place, first swapping a
 * non-mutable list for a mutable copy. dynamicMethod answers numbered operations with a fresh
 * instance, a builder, the shared default or message info.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class Attributes2 extends GeneratedMessage implements MessageOrBuilder {
   /**
    * Presence bits for optional fields; the bit with value 1 records whether flags was set, and
    * hasFlags reads it.
    */
   private int bitField;
   ProtobufList argumentList = GeneratedMessage.emptyProtobufList();
   static final Attributes2 DEFAULT_INSTANCE;
   private int flags;
   ProtobufList filterList = GeneratedMessage.emptyProtobufList();
   private boolean strict;
   private boolean verbose;

   static {
      // One default instance is created at class load and registered under this class, so reads on
      // it see empty lists, 0 and false.
      Attributes2 instance = new Attributes2();
      DEFAULT_INSTANCE = instance;
      registerDefaultInstance(Attributes2.class, instance);
   }

   private Attributes2() {
   }

   static void setArg(Attributes2 attributes, int index, Argument argument) {
      // null check
      argument.getClass();
      ProtobufList argumentList = attributes.argumentList;
      // A non-mutable list is swapped for a mutable copy held by this message before the write;
      // List.set replaces an existing element, so index must be below getArgCount().
      if (!argumentList.isMutable()) {
         attributes.argumentList = GeneratedMessage.mutableCopy(argumentList);
      }
      attributes.argumentList.set(index, argument);
   }

   static void setFilter(Attributes2 attributes, int index, Filter filter) {
      // null check
      filter.getClass();
      ProtobufList filterList = attributes.filterList;
      // Same copy-before-write step as setArg, applied to the filter list; index must be below
      // getFilterCount().
      if (!filterList.isMutable()) {
         attributes.filterList = GeneratedMessage.mutableCopy(filterList);
      }
      attributes.filterList.set(index, filter);
   }

   @Override
   protected final Object dynamicMethod(int operation, Object arg1, Object arg2) {
      // Operations count from 1: operation 1 gives the byte 1, 3 the message info, 4 a new empty
      // instance, 5 a new builder and 6 the default, while 2 and any other value give null.
      switch(operation - 1) {
      case 0:
         return (byte)1;
      case 1:
      default:
         return null;
      case 2:
         Object[] objects = new Object[]{"", "", "", Argument.class, "", Filter.class, "", ""};
         return newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
         return new Attributes2();
      case 4:
         ProtoFactory factory = null;
         return new Attributes2Builder(factory);
      case 5:
         return DEFAULT_INSTANCE;
      }
   }

   public final int getArgCount() {
      return this.argumentList.size();
   }

   public final Argument getArg(int index) {
      return (Argument)this.argumentList.get(index);
   }

   public final List getArgList() {
      // Returns the field's list itself, not a wrapped view; after setArg swaps in a mutable copy,
      // a list fetched earlier no longer reflects this message.
      return this.argumentList;
   }

   public final int getFilterCount() {
      return this.filterList.size();
   }

   public final Filter getFilter(int index) {
      return (Filter)this.filterList.get(index);
   }

   public final List getFilterList() {
      return this.filterList;
   }

   public final int getFlags() {
      return this.flags;
   }

   public final boolean hasFlags() {
      boolean flag;
      // True only when the bit with value 1 is set; getFlags gives 0 when unset, so this is how to
      // tell unset from a stored zero.
      if ((this.bitField & 1) != 0) {
         flag = true;
      } else {
         flag = false;
      }

      return flag;
   }
}
