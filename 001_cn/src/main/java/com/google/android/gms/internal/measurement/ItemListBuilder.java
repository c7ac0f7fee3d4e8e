/*
 * Builds ItemList messages from the shared empty default, appending Request messages built from
 * their builders and reading them back by index.
 */
package com.google.android.gms.internal.measurement;

public final class ItemListBuilder extends AbstractMessageBuilder implements MessageOrBuilder {
   private ItemListBuilder() {
      super(ItemList.DEFAULT_INSTANCE);
   }

   ItemListBuilder(ProtoFactory r) {
      super(ItemList.DEFAULT_INSTANCE);
   }

   public final ItemListBuilder addItem(RequestBuilder value) {
      // The builder is made mutable first; the RequestBuilder is then built at this moment and the
      // resulting Request appended.
      this.ensureMutable();
      ItemList.addItem((ItemList)this.instance, (Request)value.build());
      return this;
   }

   public final Request getItem(int index) {
      return ((ItemList)this.instance).getItem(index);
   }
}
