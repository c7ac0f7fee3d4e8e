/*
 * Wraps a repeated list of Request messages. The list is read through getItem and getItemList and
 * appended to through the static addItem, which ItemListBuilder calls. newBuilder starts from the
 * shared default instance, so a new list begins empty.
 */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class ItemList extends GeneratedMessage implements MessageOrBuilder {
   static final ItemList DEFAULT_INSTANCE;
   ProtobufList items = GeneratedMessage.emptyProtobufList();

   static {
      ItemList instance = new ItemList();
      DEFAULT_INSTANCE = instance;
      registerDefaultInstance(ItemList.class, instance);
   }

   private ItemList() {
   }

   public static ItemListBuilder newBuilder() {
      // createBuilder runs on the shared default, so the builder begins with no items.
      return (ItemListBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   static void addItem(ItemList list, Request item) {
      // null check
      item.getClass();
      ProtobufList items = list.items;
      // A non-mutable list is replaced by a mutable copy before appending; add appends at the end,
      // so duplicates are kept.
      if (!items.isMutable()) {
         list.items = GeneratedMessage.mutableCopy(items);
      }
      list.items.add(item);
   }

   @Override
   protected final Object dynamicMethod(int operation, Object arg1, Object arg2) {
      switch(operation - 1) {
      case 0:
         return (byte)1;
      case 1:
      default:
         return null;
      case 2:
         Object[] objects = new Object[]{"", Request.class};
         return newMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
         return new ItemList();
      case 4:
         return new ItemListBuilder((ProtoFactory)null);
      case 5:
         return DEFAULT_INSTANCE;
      }
   }

   public final Request getItem(int index) {
      return (Request)this.items.get(index);
   }

   public final List getItemList() {
      // Returns the field itself; when addItem swaps in a copy, an earlier result keeps pointing
      // at the old list.
      return this.items;
   }
}
