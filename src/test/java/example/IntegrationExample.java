/*
 * Builds one request from command-line arguments, then prints its JSON body, its signature and its
 * cache interval so they can be checked by hand.
 */
package example;

import java.util.ArrayList;
import java.util.Arrays;

import ly.warp.sdk.io.request.WarplyIntegrationRequest;

/**
 * Builds an integration request from its arguments: guid, non-telco flag, consent flag, msisdns.
 */
public class IntegrationExample {

    public static void main(String[] args) {
        // At least three arguments are needed; the fourth onward become the msisdn list, which is
        // empty when exactly three are given.
        WarplyIntegrationRequest request = new WarplyIntegrationRequest()
                .setGuid(args[0])
                .setIsNoTelco(Boolean.parseBoolean(args[1]))
                .setHasAcceptedConsent(Boolean.parseBoolean(args[2]))
                .setMsisdnList(new ArrayList<>(Arrays.asList(args).subList(3, args.length)))
                .setUseCache(true);

        System.out.println("body: " + request.toJson());
        System.out.println("signature: " + request.getSignature());
        System.out.println("cache interval: " + request.getCacheUpdateInterval());
    }
}
