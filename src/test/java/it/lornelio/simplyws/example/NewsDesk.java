package it.lornelio.simplyws.example;

import org.springframework.stereotype.Service;

/**
 * A plain application bean: the {@link NewsNotifier} fires on its method.
 */
@Service
public class NewsDesk {

	public String publish(String text) {
		return "news: " + text;
	}
}
