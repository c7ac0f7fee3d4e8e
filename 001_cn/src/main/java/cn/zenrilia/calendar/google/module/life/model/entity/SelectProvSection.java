/*
 * Row of the province picker list: either a header holding a title string, or an item wrapping one
 * CodeProvBean.
 */
package cn.zenrilia.calendar.google.module.life.model.entity;

import cn.zenrilia.calendar.google.bean.net.life.CodeProvBean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SelectProvSection extends SectionEntity<CodeProvBean> {

  public SelectProvSection(boolean isHeader, String header) {
    super(isHeader, header);
  }

  public SelectProvSection(CodeProvBean bean) {
    super(bean);
  }
}
