package cn.cysanex.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import cn.weldarix.sale.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every resource in the built table has the id that R.java gives its name. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void eachResourceHasItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				if (f.getType() != int.class || type.getSimpleName().equals("styleable")) {
					continue;
				}
				int id = f.getInt(null);
				String name;
				try {
					name = res.getResourceName(id);
				} catch (Resources.NotFoundException e) {
					continue; // named in R.java, not shipped
				}
				assertEquals("cn.weldarix.sale:" + type.getSimpleName() + "/" + f.getName(), name);
				found++;
			}
		}
		assertTrue(found > 250);
	}
}
