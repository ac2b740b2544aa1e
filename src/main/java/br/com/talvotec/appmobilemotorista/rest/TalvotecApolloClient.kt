package br.com.talvotec.appmobilemotorista.rest

import br.com.talvotec.appmobilemotorista.BuildConfig
import com.apollographql.apollo.ApolloClient

open class TalvotecApolloClient {

    /**
     * Each call builds a new ApolloClient. The server URL and the OkHttp client both use
     * GRAPHQL_URI.
     */
    fun apolloClient() : ApolloClient {

        val okHttpClient = BaseMobileAPIClient.getOkHttpClient(BuildConfig.GRAPHQL_URI, true)

        return ApolloClient.builder()
            .serverUrl(BuildConfig.GRAPHQL_URI)
            .okHttpClient(okHttpClient)
            .build()

    }
}
