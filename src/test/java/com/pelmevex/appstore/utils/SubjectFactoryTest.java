/*
 * Maps each banner-group display template to a fragment id: default 7, banner list 16, group list
 * 17, special 18. Other values such as 4 or -1 fall back to 7.
 */
package com.pelmevex.appstore.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SubjectFactoryTest {

	@Test
	public void eachTopicTemplateOpensItsPageAndAnUnknownOneTheAppList() {
		assertEquals(7, SubjectFactory.getSubjectFramentId(SubjectFactory.BANNER_GROUP_DISPLAY_TEMPLATE_DEFAULT));
		assertEquals(16, SubjectFactory.getSubjectFramentId(SubjectFactory.BANNER_GROUP_DISPLAY_TEMPLATE_BANNER_LIST));
		assertEquals(17, SubjectFactory.getSubjectFramentId(SubjectFactory.BANNER_GROUP_DISPLAY_TEMPLATE_GROUP_LIST));
		assertEquals(18, SubjectFactory.getSubjectFramentId(SubjectFactory.BANNER_GROUP_DISPLAY_TEMPLATE_SPECIAL));
		assertEquals(7, SubjectFactory.getSubjectFramentId(4));
		assertEquals(7, SubjectFactory.getSubjectFramentId(-1));
	}
}
