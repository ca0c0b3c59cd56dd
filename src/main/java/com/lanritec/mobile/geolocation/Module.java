/*
 * Dagger module that extends BaseActivityModule's graph so it can inject Geolocation and
 * GeolocationService.
 */
package com.lanritec.mobile.geolocation;

import com.lanritec.mobile.di.BaseActivityModule;

@dagger.Module(
		addsTo = BaseActivityModule.class,
		injects = {
				Geolocation.class,
				GeolocationService.class
		},
		library = true
)
public class Module {}
