/*
 * Builds ValueRecord messages: a name, count, timestamp and duration plus a repeated list of Tag
 * messages. Each mutator makes the builder mutable, forwards to a static ValueRecord helper and
 * returns this for chaining, while getters read the current instance. Tags can be given already
 * built or as a TagBuilder, which is built at the moment of the call.
 */
package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.List;

public final class ValueRecordBuilder extends AbstractMessageBuilder implements MessageOrBuilder {
   private ValueRecordBuilder() {
      // Starts from ValueRecord's shared default, so a new builder holds an empty record.
      super(ValueRecord.DEFAULT_INSTANCE);
   }

   ValueRecordBuilder(ProtoFactory r) {
      super(ValueRecord.DEFAULT_INSTANCE);
   }

   public final int getCount() {
      return ((ValueRecord)this.instance).getCount();
   }

   public final ValueRecordBuilder addRecord(TagBuilder value) {
      // Appends through ValueRecord.addTag, the same helper addTag(Tag) uses, after building the
      // TagBuilder at call time.
      this.ensureMutable();
      ValueRecord.addTag((ValueRecord)this.instance, (Tag)value.build());
      return this;
   }

   public final long getTimestamp() {
      return ((ValueRecord)this.instance).getTimestamp();
   }

   public final long getDuration() {
      return ((ValueRecord)this.instance).getDuration();
   }

   public final ValueRecordBuilder addAllTags(Iterable values) {
      this.ensureMutable();
      // Adds the whole iterable in one helper call rather than one addTag per element.
      ValueRecord.addAllTags((ValueRecord)this.instance, values);
      return this;
   }

   public final ValueRecordBuilder clearTags() {
      this.ensureMutable();
      // Clears the list that addTag, addRecord, addAllTags, setTag and setRecord write to.
      ValueRecord.clearTags((ValueRecord)this.instance);
      return this;
   }

   public final ValueRecordBuilder addTag(Tag value) {
      this.ensureMutable();
      ValueRecord.addTag((ValueRecord)this.instance, value);
      return this;
   }

   public final ValueRecordBuilder setCount(int value) {
      this.ensureMutable();
      ValueRecord.setCount((ValueRecord)this.instance, value);
      return this;
   }

   public final ValueRecordBuilder setRecord(int index, TagBuilder value) {
      this.ensureMutable();
      // Builds the TagBuilder first and then stores the Tag at index through ValueRecord.setTag;
      // setTag(int, Tag) takes a built Tag instead.
      ValueRecord.setTag((ValueRecord)this.instance, index, (Tag)value.build());
      return this;
   }

   public final ValueRecordBuilder setName(String value) {
      this.ensureMutable();
      ValueRecord.setName((ValueRecord)this.instance, value);
      return this;
   }

   public final ValueRecordBuilder setTag(int index, Tag value) {
      this.ensureMutable();
      ValueRecord.setTag((ValueRecord)this.instance, index, value);
      return this;
   }

   public final ValueRecordBuilder setTimestamp(long value) {
      this.ensureMutable();
      ValueRecord.setTimestamp((ValueRecord)this.instance, value);
      return this;
   }

   public final List getTagsList() {
      // Read-only view; add or set on it throws UnsupportedOperationException, so tag changes go
      // through the builder methods.
      return Collections.unmodifiableList(((ValueRecord)this.instance).getTagsList());
   }

   public final ValueRecordBuilder setDuration(long value) {
      this.ensureMutable();
      ValueRecord.setDuration((ValueRecord)this.instance, value);
      return this;
   }

   public final Tag getTag(int index) {
      return ((ValueRecord)this.instance).getTag(index);
   }

   public final String getName() {
      return ((ValueRecord)this.instance).getName();
   }
}
